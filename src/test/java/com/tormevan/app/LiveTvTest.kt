/*
 * Drives the live TV screen through MainActivity: channels and categories come from the stubbed
 * channel list, the first channel starts playing, and its guide entry fills the title, time and
 * progress bar. A category tap filters the list while playback continues. The fullscreen button
 * moves the player container under the activity's content view, where swipes on the gesture
 * overlay switch channels and Back leaves fullscreen before the screen. The second test checks
 * that a fullscreen player left for another destination plays again on return, and that Back then
 * leaves live TV.
 */
package com.tormevan.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.data.model.LiveChannel
import com.tormevan.app.data.model.LiveEpg
import com.tormevan.app.data.model.LiveTvData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Live TV. */
class LiveTvTest : AppTest() {

    /**
     * Reads the given text view from each attached row of rv, in display order.
     */
    private fun texts(rv: RecyclerView, id: Int) =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** A touch on [overlay] from (x, y0) to (x, y1), as fractions of its size. */
    private fun touch(overlay: View, x: Float, y0: Float, y1: Float) {
        // All three events share one timestamp, so the gesture has no duration; idleFor then
        // advances the main looper 400 ms, so delayed work posted by the gesture runs before the
        // caller's checks.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to y0, MotionEvent.ACTION_MOVE to y1, MotionEvent.ACTION_UP to y1))
            // Coordinates are the fractions times the overlay's current size, so the overlay must
            // already be laid out.
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, action, overlay.width * x, overlay.height * y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun liveTvListsPlaysFiltersAndGoesFullscreen() {
        val url = { id: Int -> server.url("/live/$id.ts").toString() }
        val channels = listOf(
            LiveChannel(1, "Canal Um", "Notícias", url(1)),
            LiveChannel(2, "Canal Dois", "Esportes", url(2)),
            LiveChannel(3, "Canal Três", "Notícias", url(3)),
            LiveChannel(4, "Canal Quatro", "Notícias", url(4)),
        )
        on("GET /api/live/channels", LiveTvData(listOf("Todos", "Notícias", "Esportes"), channels))
        val now = System.currentTimeMillis()
        // The programme started 15 minutes ago and ends in 45, so a quarter of its hour has
        // passed; for a 400-pixel track the bar is expected at 100 pixels, give or take 8.
        val start = Instant.ofEpochMilli(now - 15 * 60_000).toString()
        val end = Instant.ofEpochMilli(now + 45 * 60_000).toString()
        // Only channel 1 has a guide entry, and it is the channel played first.
        on("GET /api/live/channels/1/epg", listOf(LiveEpg(start, end, "Jornal")))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.liveTvFragment)
        idle()
        val categories = activity.findViewById<RecyclerView>(R.id.rvCategories)
        val list = activity.findViewById<RecyclerView>(R.id.rvChannels)
        val epgTitle = activity.findViewById<TextView>(R.id.tvEpgTitle)
        // Both the four rows and the guide title must be present before any check reads them.
        waitUntil("guide") { list.childCount == 4 && epgTitle.text == "Jornal" }

        assertEquals(listOf("Todos", "Notícias", "Esportes"), texts(categories, R.id.tvCategory))
        assertEquals(listOf("Canal Um", "Canal Dois", "Canal Três", "Canal Quatro"), texts(list, R.id.tvChannelName))
        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        val playing = { player.currentMediaItem!!.localConfiguration!!.uri.toString() }
        assertEquals(url(1), playing())
        val hhmm = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault())
        assertEquals("${hhmm.format(Instant.parse(start))} - ${hhmm.format(Instant.parse(end))}",
            activity.findViewById<TextView>(R.id.tvEpgTime).text.toString())
        val bar = activity.findViewById<View>(R.id.viewEpgProgress)
        val barMax = (bar.parent as View).width
        assertTrue(barMax > 0)
        assertEquals(barMax / 4f, bar.layoutParams.width.toFloat(), barMax * 0.02f)

        // Position 1 is the second category; the list keeps that category's three channels, and
        // the playing channel stays the same.
        categories.getChildAt(1).performClick()
        waitUntil("filter") { list.childCount == 3 }
        assertEquals(listOf("Canal Um", "Canal Três", "Canal Quatro"), texts(list, R.id.tvChannelName))
        assertEquals(url(1), playing())

        val container = activity.findViewById<ViewGroup>(R.id.playerContainer)
        // Kept to check that leaving fullscreen returns the container to this same parent.
        val home = container.parent
        activity.findViewById<View>(R.id.btnFullscreen).performClick()
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // In fullscreen the container's parent is a child of the activity's content view.
        assertSame(content, container.parent.parent)
        // Player, loading, gesture overlay, controls bar, fullscreen button.
        assertEquals(5, container.childCount)
        val (overlay, controls) = container.getChildAt(2) to container.getChildAt(3)
        // Controls start hidden, and a tap with no movement at the centre shows them.
        assertEquals(View.GONE, controls.visibility)
        touch(overlay, 0.5f, 0.5f, 0.5f)
        assertEquals(View.VISIBLE, controls.visibility)
        val fsName = controls.findViewById<TextView>(R.id.tvFsChannelName)
        assertEquals("Canal Um", fsName.text.toString())
        assertTrue(controls.findViewById<TextView>(R.id.tvFsEpgInfo).text.endsWith("  Jornal"))

        // A swipe up on the right side moves to the next channel of the filtered list: from Canal
        // Um, past the filtered-out Canal Dois, to Canal Três.
        touch(overlay, 0.9f, 0.9f, 0.1f)
        assertEquals(url(3), playing())
        assertEquals("Canal Três", fsName.text.toString())
        // The same swipe on the left side leaves the channel unchanged.
        touch(overlay, 0.3f, 0.9f, 0.1f)
        assertEquals(url(3), playing())
        // Each swipe down on the right goes back one channel and wraps around: Três to Um, then Um
        // to the last channel, Quatro, whose name the normal list also shows.
        touch(overlay, 0.9f, 0.1f, 0.9f)
        touch(overlay, 0.9f, 0.1f, 0.9f)
        assertEquals(url(4), playing())
        assertEquals("Canal Quatro", activity.findViewById<TextView>(R.id.tvChannelName).text.toString())

        container.findViewById<View>(R.id.btnFullscreen).performClick()
        idle()
        assertSame(home, container.parent)
        assertNotSame(content, container.parent.parent)
        assertEquals(null, container.findViewById<View>(R.id.tvFsChannelName))
        // Two children fewer than in fullscreen, and the fullscreen controls are gone.
        assertEquals(3, container.childCount)

        // Back leaves fullscreen first, then the screen.
        container.findViewById<View>(R.id.btnFullscreen).performClick()
        // The first Back only leaves fullscreen, and it is checked without idle, so the container
        // must be back in place at once.
        activity.onBackPressedDispatcher.onBackPressed()
        assertSame(home, container.parent)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
    }

    @Test
    fun comingBackFromATitleOpenedInFullscreenPlaysAgainAndBackLeaves() {
        val url = server.url("/live/1.ts").toString()
        on("GET /api/live/channels", LiveTvData(listOf("Todos"), listOf(LiveChannel(1, "Canal Um", "Notícias", url))))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.liveTvFragment)
        idle()
        waitUntil("channels") { activity.findViewById<RecyclerView>(R.id.rvChannels).childCount == 1 }
        // Fullscreen is left behind by navigation here, not by its button.
        activity.findViewById<View>(R.id.btnFullscreen).performClick()

        // A notification opens a title over the fullscreen player; Back returns to live TV.
        nav.navigate(R.id.movieDetailFragment, bundleOf("media_id" to 5))
        idle()
        // Back from the title must return to live TV rather than be taken by the fullscreen state.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.liveTvFragment, nav.currentDestination!!.id)
        waitUntil("channels again") { activity.findViewById<RecyclerView>(R.id.rvChannels).childCount == 1 }
        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        // The rebuilt screen plays the same channel again.
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())

        // A single Back now leaves live TV, so no fullscreen handling remains from before the
        // title was opened.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
    }
}
