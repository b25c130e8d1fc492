/*
 * Drives MainActivity against the routed fake backend. Each test registers routes, calls
 * startMain() to sign in and open the activity, then clicks, scrolls and navigates while waitUntil
 * moves the looper until views or requests match. Assertions check both the screen and the
 * network: RecyclerView rows, texts, visibility, and the NavController destination and arguments,
 * alongside the recorded paths and query parameters. Pushes of content_removed go straight into
 * TormevanFirebaseService, and delayed answers check that a response arriving after the state has
 * moved on is not shown.
 */
package com.tormevan.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.model.ContinueItem
import com.tormevan.app.data.model.HomeData
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.MediaPage
import com.tormevan.app.ui.notifications.TormevanFirebaseService
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Home, the movies and series tabs, search from the header, the national grid. */
class BrowseTest : AppTest() {

    /**
     * This is set only by startMain(), so every helper that reads views or nav needs that call
     * first.
     */
    private lateinit var main: MainActivity

    /**
     * By default Robolectric moves the clock on by one frame whenever a frame is posted, so idling
     * the looper never ends while an animator runs: the home hero's 5 s progress animator carries
     * the clock to the 5 s slider step, which starts the next animator. Frames here come only as
     * the tests move the clock (waitUntil).
     */
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    private fun startMain() {
        login()
        // The session and the sync stamp must be written before setup() creates the activity.
        PersistentCache.setLastSyncTime(System.currentTimeMillis())
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The nav host is looked up on each read, so it follows the current fragment manager state.
     */
    private val nav get() = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    private fun <T : View> view(id: Int): T = main.findViewById(id)
    /**
     * Fragment views appear only after the looper runs, so this waits before the lookup.
     */
    private fun <T : View> shown(id: Int): T {
        waitUntil("view") { main.findViewById<View>(id) != null }
        return view(id)
    }
    private fun click(id: Int) = view<View>(id).performClick()
    /**
     * This reads only laid-out children, while count() reads the adapter. For example, a grid
     * holding 40 items but showing 6 gives 6 titles and a count of 40. count() returns -1 when
     * there is no adapter.
     */
    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    private fun RecyclerView.count() = adapter?.itemCount ?: -1
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * This searches the row depth-first for the first TextView whose text equals the label; the !!
     * fails the test when there is none.
     */
    private fun chip(row: Int, label: String): View {
        fun find(v: View): View? = if (v is TextView && v.text == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(view(row))!!
    }
    private fun RecordedRequest.q(name: String) = requestUrl!!.queryParameter(name)
    /**
     * The ids run from `from` to from+n−1, each titled "prefix id". For example, page("Filme", 21,
     * 20) gives ids 21–40, "Filme 21"…"Filme 40".
     */
    private fun page(prefix: String, from: Int, n: Int, type: String = "movie") =
        MediaPage((from until from + n).map { Media(it, "$prefix $it", type) })

    private fun waitForDestination(id: Int) = waitUntil("destination") { nav.currentDestination?.id == id }

    @Test
    fun homeShowsSliderRowsAndContinueWatching() {
        // The slider's first item, Dark, is what the featured title and "SÉRIE" type are checked
        // against.
        on("GET /api/home", HomeData(
            slider = listOf(Media(2, "Dark", "serie"), Media(1, "Duna", "movie")),
            movies = listOf(Media(1, "Duna", "movie"), Media(3, "Matrix", "movie")),
            series = listOf(Media(2, "Dark", "serie")),
            action = listOf(Media(3, "Matrix", "movie"))
        ))
        // Two entries share series 2 with different dates, and Matrix's lastVideoId 9 matches the
        // saved preference below.
        on("GET /api/continue-watching", listOf(
            ContinueItem(10, 2, "serie", "Dark", updatedAt = "2024-01-01", lastVideoId = 7, contentId = 10, seasonNumber = 1, episodeNumber = 1),
            ContinueItem(11, 2, "serie", "Dark", updatedAt = "2024-03-01", lastVideoId = 8, contentId = 11, seasonNumber = 1, episodeNumber = 2),
            ContinueItem(3, null, "movie", "Matrix", updatedAt = "2024-02-01", lastVideoId = 9, contentId = 3)
        ))
        // The video last played on this device puts its card first.
        app.getSharedPreferences("tormevan_prefs", 0).edit().putInt("last_watched_video_id", 9).commit()
        startMain()
        val rvContinue = view<RecyclerView>(R.id.rvContinue)
        // The continue row must end with 2 cards from 3 entries, since the two Dark entries
        // collapse into one.
        waitUntil("home rows") { view<RecyclerView>(R.id.rvMovies).childCount == 2 && rvContinue.childCount == 2 }

        assertEquals("Dark", text(R.id.tvFeaturedTitle))
        assertEquals("SÉRIE", text(R.id.tvFeaturedType))
        assertEquals(1, view<RecyclerView>(R.id.rvSeries).count())
        assertEquals(1, view<RecyclerView>(R.id.rvAction).count())
        assertEquals("Ana, continue assistindo", text(R.id.tvContinueTitle))
        // The token is sent as-is in Authorization, with no scheme prefix.
        assertEquals("tok", requestsTo("/api/continue-watching").single().getHeader("Authorization"))
        // One card per series, showing its latest episode.
        assertEquals(listOf("Matrix", "Dark"), rvContinue.titles())
        // The subtitle is built from season 1, episode 2 of the entry dated 2024-03-01.
        assertEquals("T1 · E2", rvContinue.getChildAt(1).findViewById<TextView>(R.id.tvSubtitle).text.toString())

        rvContinue.getChildAt(1).performClick()
        waitForDestination(R.id.seriesDetailFragment)
        // The detail gets 2, the series shared by both Dark entries, not the entry values 10 or
        // 11.
        assertEquals(2, nav.currentBackStackEntry!!.arguments!!.getInt("media_id"))
        nav.popBackStack()
        // After the pop the home view is rebuilt, so the row may be null for a while, hence the ?.
        // in the lookup.
        waitUntil("home again") { main.findViewById<RecyclerView>(R.id.rvMovies)?.childCount == 2 }
        view<RecyclerView>(R.id.rvMovies).getChildAt(1).performClick()
        waitForDestination(R.id.movieDetailFragment)
        // The second movie card is Matrix, id 3.
        assertEquals(3, nav.currentBackStackEntry!!.arguments!!.getInt("media_id"))
    }

    @Test
    fun homeReloadWithAnEmptySliderStopsTheSlides() {
        // The route reads this var on each call, so reassigning it changes the next /api/home
        // answer.
        var slider = listOf(Media(2, "Dark", "serie"), Media(1, "Duna", "movie"))
        on("GET /api/home") { ok(HomeData(slider = slider)) }
        // A crash in a coroutine on the main thread reaches this thread's handler.
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // A coroutine crash on the main thread would reach this handler; it is collected instead
        // of ending the run.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            startMain()
            waitUntil("slider") { text(R.id.tvFeaturedTitle) == "Dark" }
            slider = emptyList()
            Robolectric.setupService(TormevanFirebaseService::class.java).onMessageReceived(RemoteMessage.Builder("app")
                .addData("action", "content_removed").addData("type", "movie").addData("post_id", "77").build())
            // The removal push makes home load again; the test waits for that second request and
            // for the spinner to hide.
            waitUntil("reload") { requestsTo("/api/home").size == 2 && view<View>(R.id.progressBar).visibility == View.GONE }
            // 11 s covers more than two 5 s slider steps run against the now empty slider.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        } finally {
            // Restored in finally so later tests keep the previous handler even if an assertion
            // above throws.
            thread.uncaughtExceptionHandler = handler
        }
        // Comparing against an empty list shows any collected crashes in the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun moviesTabPagesFiltersByGenreAndDropsDeletedTitles() {
        // Genre "Ação" returns two items; otherwise page p returns ids (p−1)·20+1 to p·20, so page
        // 2 gives 21–40.
        on("GET /api/movies") { req ->
            if (req.q("genre") == "Ação") ok(MediaPage(listOf(Media(100, "Ação 1", "movie"), Media(101, "Ação 2", "movie"))))
            else ok(page("Filme", (req.q("page")!!.toInt() - 1) * 20 + 1, 20))
        }
        startMain()
        // This clicks the view carrying the destination's id.
        click(R.id.moviesFragment)
        val grid = shown<RecyclerView>(R.id.rvGrid)
        waitUntil("first page") { grid.childCount > 0 }
        assertEquals("Filme 1", grid.titles().first())
        assertEquals(20, grid.count())

        // Scrolling far past the end is what asks for page 2.
        grid.scrollBy(0, 10_000)
        waitUntil("second page") { grid.count() == 40 }
        assertEquals(listOf("1", "2"), requestsTo("/api/movies").map { it.q("page") })

        click(R.id.btnFilterGenre)
        chip(R.id.llChips, "Ação").performClick()
        waitUntil("genre page") { grid.titles() == listOf("Ação 1", "Ação 2") }
        // Choosing a genre restarts at page 1.
        assertEquals("1", requestsTo("/api/movies").last().q("page"))
        assertEquals(View.VISIBLE, view<View>(R.id.rowActiveFilter).visibility)
        assertEquals("Ação", text(R.id.tvActiveGenre))

        // A removal pushed by the server; the server's list still holds the title.
        Robolectric.setupService(TormevanFirebaseService::class.java).onMessageReceived(RemoteMessage.Builder("app")
            .addData("action", "content_removed").addData("type", "movie").addData("post_id", "100").build())
        // The route still lists id 100, so a refetch would bring it back; the wait passes only if
        // the grid drops the card itself.
        waitUntil("card removed") { grid.titles() == listOf("Ação 2") }
    }

    @Test
    fun seriesTabFiltersByEraAndClears() {
        on("GET /api/series") { req ->
            ok(if (req.q("year_from") == "1990") page("Anos 90", 50, 2, "serie") else page("Série", 1, 20, "serie"))
        }
        startMain()
        click(R.id.seriesFragment)
        val grid = shown<RecyclerView>(R.id.rvGrid)
        waitUntil("first page") { grid.count() == 20 && grid.childCount > 0 }
        assertEquals("Série 1", grid.titles().first())

        click(R.id.btnFilterDate)
        chip(R.id.llEraChips, "Anos 90").performClick()
        waitUntil("era page") { grid.titles() == listOf("Anos 90 50", "Anos 90 51") }
        val req = requestsTo("/api/series").last()
        // The "Anos 90" chip maps to 1990–1999 and restarts at page 1.
        assertEquals(listOf("1990", "1999", "1"), listOf(req.q("year_from"), req.q("year_to"), req.q("page")))
        assertEquals("Anos 90", text(R.id.tvActiveGenre))

        click(R.id.btnClearFilter)
        // Clearing returns to the unfiltered first page and hides the filter row.
        waitUntil("first page again") { grid.count() == 20 && grid.titles().firstOrNull() == "Série 1" }
        assertEquals(View.GONE, view<View>(R.id.rowActiveFilter).visibility)
    }

    @Test
    fun seriesTabDropsALatePageAndStartsOverAfterADetail() {
        on("GET /api/series") { req ->
            when {
                // The unfiltered first page answers 1 s late, so it arrives after the era page has
                // been shown.
                req.q("year_from") != "1990" -> ok(page("Série", 1, 20, "serie")).setBodyDelay(1, TimeUnit.SECONDS)
                req.q("page") == "1" -> ok(page("Anos 90", 50, 2, "serie"))
                else -> ok(MediaPage(emptyList()))
            }
        }
        startMain()
        click(R.id.seriesFragment)
        val grid = shown<RecyclerView>(R.id.rvGrid)
        click(R.id.btnFilterDate)
        chip(R.id.llEraChips, "Anos 90").performClick()
        waitUntil("era page") { grid.titles() == listOf("Anos 90 50", "Anos 90 51") }
        // This waits past the late unfiltered answer; the grid must still hold only the two era
        // items.
        waitFor(1500)
        assertEquals(2, grid.count())

        nav.navigate(R.id.seriesDetailFragment, bundleOf("media_id" to 50))
        idle()
        nav.popBackStack()
        val again = shown<RecyclerView>(R.id.rvGrid)
        // Back from the detail, the era filter is kept and the list reloads from page 1.
        waitUntil("era page again") { again.titles() == listOf("Anos 90 50", "Anos 90 51") }
        assertEquals("1", requestsTo("/api/series").last().q("page"))
    }

    @Test
    fun searchDropsALateAnswerAndCloseLeavesOnlyTheCatalog() {
        // Each search answer arrives 1 s late.
        on("GET /api/search") { ok(MediaPage(listOf(Media(1, "Dark", "serie")))).setBodyDelay(1, TimeUnit.SECONDS) }
        startMain()
        click(R.id.moviesFragment)
        waitForDestination(R.id.moviesFragment)
        click(R.id.btnSearch)
        val grid = shown<RecyclerView>(R.id.rvCatalog)
        view<EditText>(R.id.etSearchExpanded).setText("dark")
        waitUntil("search sent") { requestsTo("/api/search").isNotEmpty() }
        // The text is cleared before the late answer lands, so the grid must stay empty after it.
        view<EditText>(R.id.etSearchExpanded).setText("")
        waitFor(1500)
        assertEquals(0, grid.count())

        // Back leaves the catalog before close is tapped; close then keeps the tab.
        main.onBackPressedDispatcher.onBackPressed()
        waitForDestination(R.id.moviesFragment)
        click(R.id.btnSearchClose)
        idle()
        // Closing the search after back has already left the catalog stays on the movies tab.
        assertEquals(R.id.moviesFragment, nav.currentDestination!!.id)
    }

    @Test
    fun headerSearchFiltersAndBackReturnsToTheTab() {
        on("GET /api/search", MediaPage(listOf(Media(1, "Dark", "serie"), Media(2, "Dark Knight", "movie"))))
        startMain()
        click(R.id.btnSearch)
        assertEquals(R.id.catalogFragment, nav.currentDestination!!.id)
        val grid = shown<RecyclerView>(R.id.rvCatalog)
        view<EditText>(R.id.etSearchExpanded).setText("dark")
        waitUntil("results") { grid.childCount == 2 }
        // single() also requires exactly one search request for the typed text.
        assertEquals("dark", requestsTo("/api/search").single().q("q"))

        click(R.id.btnSeries)
        // Only "Dark" remains after the series toggle; no request count is checked for it.
        waitUntil("series only") { grid.titles() == listOf("Dark") }
        grid.getChildAt(0).performClick()
        waitForDestination(R.id.seriesDetailFragment)
        assertEquals(1, nav.currentBackStackEntry!!.arguments!!.getInt("media_id"))

        click(R.id.btnBack)
        // Back from this detail lands on the series tab, not on home, where the search began.
        waitForDestination(R.id.seriesFragment)
    }

    @Test
    fun nationalGridPagesUntilAShorterPage() {
        on("GET /api/nationals") { req ->
            val p = req.q("page")!!.toInt()
            // Pages 1 and 2 hold 20 items and page 3 holds 5, so the grid ends at 45.
            ok(page("Nacional", (p - 1) * 20 + 1, if (p < 3) 20 else 5))
        }
        startMain()
        nav.navigate(R.id.nationalFragment)
        val grid = shown<RecyclerView>(R.id.rvGrid)
        waitUntil("first page") { grid.count() == 20 && grid.childCount > 0 }
        assertEquals("Nacional 1", grid.titles().first())
        // Back from another screen, the view is made again and starts at the first page.
        nav.navigate(R.id.movieDetailFragment, bundleOf("media_id" to 1))
        idle()
        nav.popBackStack()
        val again = shown<RecyclerView>(R.id.rvGrid)
        waitUntil("first page again") { again.count() == 20 && again.childCount > 0 }
        assertEquals("Nacional 1", again.titles().first())
        again.scrollBy(0, 10_000)
        waitUntil("second page") { again.count() == 40 }
        again.scrollBy(0, 10_000)
        waitUntil("short page") { again.count() == 45 }
        again.scrollBy(0, 10_000)
        waitUntil("scrolled to the end") { again.titles().last() == "Nacional 45" }
        // Page 1 is asked twice, before and after the detail, and no page 4 follows the short page
        // 3.
        assertEquals(listOf("1", "1", "2", "3"), requestsTo("/api/nationals").map { it.q("page") })
    }

    @Test
    fun gridRetriesAFailedPageAndStopsAfterAShorterOne() {
        // The flag makes only the first request for page 2 fail.
        var failed = false
        on("GET /api/series") { req ->
            val p = req.q("page")!!.toInt()
            if (p == 2 && !failed) { failed = true; fail(500, "Erro interno") }
            else ok(page("Série", (p - 1) * 20 + 1, if (p < 3) 20 else 7, "serie"))
        }
        startMain()
        click(R.id.seriesFragment)
        val grid = shown<RecyclerView>(R.id.rvGrid)
        waitUntil("first page") { grid.count() == 20 && grid.childCount > 0 }
        // Scrolling up 300 and then to the end gives a fresh downward scroll even when the grid
        // already sits at the bottom.
        fun scrollDown() { grid.scrollBy(0, -300); grid.scrollBy(0, 10_000) }
        scrollDown()
        // The load error shows as a toast starting with "Erro: HTTP 500".
        waitUntil("error") { ShadowToast.getTextOfLatestToast()?.startsWith("Erro: HTTP 500") == true }
        scrollDown()
        waitUntil("second page") { grid.count() == 40 }
        scrollDown()
        waitUntil("short page") { grid.count() == 47 }
        scrollDown()
        waitUntil("scrolled to the end") { grid.titles().last() == "Série 47" }
        // Page 2 is asked twice, the failed try and the retry, and no page 4 follows the 7-item
        // page 3.
        assertEquals(listOf("1", "2", "2", "3"), requestsTo("/api/series").map { it.q("page") })
    }

    @Test
    fun activeFilterRowNamesRangesSortsAndTogglesAGenre() {
        on("GET /api/movies", page("Filme", 1, 3))
        startMain()
        click(R.id.moviesFragment)
        shown<View>(R.id.rvGrid)
        fun last(name: String) = requestsTo("/api/movies").last().q(name)

        click(R.id.btnFilterDate)
        view<EditText>(R.id.etYearFrom).setText("1995")
        click(R.id.btnApplyDate)
        waitUntil("ranged request") { last("year_from") == "1995" }
        // With only a from-year, year_to and sort are not sent.
        assertEquals(listOf(null, null), listOf(last("year_to"), last("sort")))
        click(R.id.btnFilterSort)
        chip(R.id.llSortOptions, "Mais antigos").performClick()
        waitUntil("sorted request") { last("sort") == "oldest" }
        // An open upper bound shows as "?", followed by the sort's label.
        assertEquals("1995–? · Mais antigos", text(R.id.tvActiveGenre))

        click(R.id.btnFilterGenre)
        chip(R.id.llChips, "Drama").performClick()
        // A chosen genre is put before the range and the sort.
        assertEquals("Drama · 1995–? · Mais antigos", text(R.id.tvActiveGenre))
        click(R.id.btnFilterGenre)
        chip(R.id.llChips, "Drama").performClick()
        click(R.id.btnFilterSort)
        chip(R.id.llSortOptions, "Novidades").performClick()
        // Tapping Drama again removes the genre, and "Novidades" leaves no sort text, so only the
        // range remains.
        assertEquals("1995–?", text(R.id.tvActiveGenre))
    }
}
