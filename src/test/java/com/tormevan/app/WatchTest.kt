/*
 * Exercises the movie, series and generic media detail screens inside MainActivity's navigation
 * host, with the server answering media, seasons, episodes, continue-watching and video lookups.
 * Each test navigates to a destination with arguments, waits for the screen's views to fill and
 * clicks a play control. It then inspects the intent the screen started for PlayerActivity. Video
 * lookups are answered by a rule built on the post and episode ids, so video() can rebuild any
 * expected URL and id. The screen getter reads the navigation host's primary fragment on every
 * use, so it follows each navigation.
 */
package com.tormevan.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.tormevan.app.data.model.ContinueItem
import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.Season
import com.tormevan.app.data.model.VideoItem
import com.tormevan.app.ui.downloads.DownloadItem
import com.tormevan.app.ui.downloads.DownloadStorage
import com.tormevan.app.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The movie, series and generic detail screens and how they start the player. */
class WatchTest : AppTest() {

    /**
     * Built afresh by backend() before each test, after login.
     */
    private lateinit var main: ActivityController<MainActivity>
    private val host get() = main.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * Read again on every use, so after open() it is the new destination's view; it throws if no
     * fragment is primary.
     */
    private val screen get() = host.childFragmentManager.primaryNavigationFragment!!.requireView()

    /**
     * The episode id if given, else the post id, times 10 becomes the video id; e.g. post 20 and
     * episode 2011 give id 20110 and /v/2011.mp4.
     */
    private fun video(post: Int, episode: Int?) = (episode ?: post).let { VideoItem(it * 10, server.url("/v/$it.mp4").toString()) }

    @Before
    fun backend() {
        login()
        // Every video lookup returns a one-item list holding video() built from the query's
        // post_id and its optional episode_id.
        on("GET /api/videos") { r ->
            ok(listOf(video(r.requestUrl!!.queryParameter("post_id")!!.toInt(), r.requestUrl!!.queryParameter("episode_id")?.toInt())))
        }
        // Built after login, so MainActivity starts with a session.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun open(destination: Int, vararg args: Pair<String, Any?>) {
        host.navController.navigate(destination, bundleOf(*args))
        idle()
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    /**
     * Direct child views of the group in order; in a RecyclerView these are only the rows laid
     * out.
     */
    private fun children(id: Int) = screen.findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
    private fun episodes() = children(R.id.rvEpisodes).map { it.findViewById<TextView>(R.id.tvEpisodeTitle).text.toString() }
    /**
     * first() throws NoSuchElementException if no row has that title.
     */
    private fun episode(title: String) = children(R.id.rvEpisodes).first { it.findViewById<TextView>(R.id.tvEpisodeTitle).text == title }

    /** The player the screen started; fails if none. */
    private fun played(): Intent {
        // Peeks while waiting, then takes the intent, so each played() consumes exactly one start.
        waitUntil("the player") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity.also { assertEquals(PlayerActivity::class.java.name, it.component!!.className) }
    }

    /**
     * Without a next episode, the next URL and title must be absent and the next id 0.
     */
    private fun Intent.assertPlays(video: VideoItem, next: VideoItem? = null, nextTitle: String? = null) {
        assertEquals(video.url, getStringExtra("extra_url"))
        assertEquals(video.id, getIntExtra("extra_video_id", 0))
        assertEquals(next?.url, getStringExtra("extra_next_url"))
        assertEquals(next?.id ?: 0, getIntExtra("extra_next_video_id", 0))
        assertEquals(nextTitle, getStringExtra("extra_next_title"))
    }

    @Test
    fun movieDetailShowsTheMovieAndPlaysTheStreamOrTheDownload() {
        // Duna has continue-watching progress whose lastVideoId 100 matches video(10, null)'s id.
        on("GET /api/media/10", Media(10, "Duna", "movie", "2021-10-21", 7.46, runtime = 155))
        on("GET /api/media/11", Media(11, "Tron", "movie"))
        on("GET /api/continue-watching", listOf(ContinueItem(10, type = "movie", title = "Duna", updatedAt = "2024-05-01", lastVideoId = 100, contentId = 10)))
        val file = File(app.filesDir, "tron.mp4").apply { writeText("video") }
        // Tron's download has video id 110, which matches video(11, null), so playing should use
        // the file.
        DownloadStorage.save(app, DownloadItem("d110", 110, 0, 11, "Tron", "Filme", thumbUrl = "", localPath = file.path,
            fileSizeBytes = 5, quality = "HD", downloadedAt = System.currentTimeMillis()))

        open(R.id.movieDetailFragment, "media_id" to 10)
        waitUntil("the movie") { text(R.id.tvTitle) == "Duna" }
        // The year is taken from the date, the rating 7.46 is shown as 7.5, the runtime is given
        // in minutes, and "Continuar" appears because progress exists.
        assertEquals(listOf("2021", "★ 7.5", "155min", "Continuar"), listOf(R.id.tvYear, R.id.tvRating, R.id.tvRuntime, R.id.btnWatchLabel).map(::text))
        screen.findViewById<View>(R.id.btnWatch).performClick()
        // A default of true makes the check fail if the extra is missing.
        played().apply { assertPlays(video(10, null)); assertFalse(getBooleanExtra("extra_is_local", true)) }

        open(R.id.movieDetailFragment, "media_id" to 11)
        waitUntil("the movie") { text(R.id.tvTitle) == "Tron" }
        // Tron has no progress, so its button reads "Assistir".
        assertEquals("Assistir", text(R.id.btnWatchLabel))
        screen.findViewById<View>(R.id.btnWatch).performClick()
        // The download's path and id, flagged as local; a default of false makes the check fail if
        // the flag is missing.
        played().apply { assertPlays(VideoItem(110, file.path)); assertTrue(getBooleanExtra("extra_is_local", false)) }
    }

    @Test
    fun seriesDetailPlaysAnEpisodeWithTheNextOneAndResumesTheSavedOne() {
        on("GET /api/media/20", Media(20, "Dark", "serie"))
        on("GET /api/media/20/seasons", listOf(Season(201, "Temporada 1"), Season(202, "Temporada 2")))
        on("GET /api/seasons/201/episodes", listOf(Episode(2011, "Segredos", 1), Episode(2012, "Mentiras", 2)))
        on("GET /api/seasons/202/episodes", listOf(Episode(2021, "Ciclos", 1), Episode(2022, "Fim", 2)))
        // Progress sits on season 202, episode 2022, whose video is video(20, 2022) with id 20220.
        on("GET /api/continue-watching", listOf(ContinueItem(2022, seriePostId = 20, type = "serie", title = "Dark", updatedAt = "2024-05-01",
            lastVideoId = 20220, contentId = 2022, seasonId = 202, seasonNumber = 2, episodeNumber = 2, episodeTitle = "Fim")))

        open(R.id.seriesDetailFragment, "media_id" to 20)
        // It opens on the season of the saved progress.
        waitUntil("season 2") { episodes() == listOf("Ciclos", "Fim") }
        assertEquals(listOf("Temporada 1", "Temporada 2"), children(R.id.llSeasonChips).map { (it as TextView).text.toString() })
        // "T" plus the saved season number and the episode's title.
        assertEquals("Continuar T2: Fim", text(R.id.btnPlayFirstLabel))

        children(R.id.llSeasonChips)[0].performClick()
        waitUntil("season 1") { episodes() == listOf("Segredos", "Mentiras") }
        episode("Segredos").performClick()
        // The next episode is the following one in the same season, and its title is the series
        // name and the episode title.
        played().assertPlays(video(20, 2011), video(20, 2012), "Dark · Mentiras")

        main.pause().resume() // back from the player
        screen.findViewById<View>(R.id.btnPlayFirst).performClick()
        // The saved episode plays, not the season's first, and with no next episode.
        played().apply { assertPlays(video(20, 2022)); assertEquals("Dark · Fim", getStringExtra("extra_title")) }
    }

    @Test
    fun mediaDetailShowsEpisodesForASeriesAndTheWatchButtonOtherwise() {
        on("GET /api/media/30", Media(30, "Lost", "serie"))
        // A season given only its id shows up as the chip "T1".
        on("GET /api/media/30/seasons", listOf(Season(301)))
        // The first episode has no title, so its row reads "Episódio 1" from its number.
        on("GET /api/seasons/301/episodes", listOf(Episode(3011, null, 1), Episode(3012, "Êxodo", 2)))
        on("GET /api/media/31", Media(31, "Alien", "movie"))

        // Opened with media_type "series", the screen lists episodes and hides the movie actions.
        open(R.id.mediaDetailFragment, "media_id" to 30, "media_type" to "series")
        waitUntil("the episodes") { episodes() == listOf("Episódio 1", "Êxodo") }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.sectionMovieActions).visibility)
        assertEquals(listOf("T1"), children(R.id.llSeasonChips).map { (it as TextView).text.toString() })
        episode("Êxodo").performClick()
        played().apply { assertPlays(video(30, 3012)); assertEquals("Lost · Êxodo", getStringExtra("extra_title")) }

        // Opened without media_type, the movie shows its watch button and hides the episodes
        // section.
        open(R.id.mediaDetailFragment, "media_id" to 31)
        waitUntil("the movie") { text(R.id.tvTitle) == "Alien" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.sectionEpisodes).visibility)
        screen.findViewById<View>(R.id.btnWatch).performClick()
        played().assertPlays(video(31, null))
    }
}
