/*
 * Drives PlayerActivity under Robolectric with generated WAV files, either served over HTTP or
 * read from app storage. The tests cover resuming from local or server progress, saving on pause,
 * the error overlay and retry, the quality sheet, the next-episode countdown and double-tap
 * seeking. Playback advances only as the main looper's clock does, so playUntil and play step that
 * clock in 100 ms slices while polling a condition. Every launched activity is recorded in
 * players, and release tears down any still alive after each test, so one test's playback does not
 * run on into the next.
 */
package com.tormevan.app

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.tormevan.app.data.model.ProgressData
import com.tormevan.app.ui.downloads.OfflineProgressSync
import com.tormevan.app.ui.player.PlayerActivity
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The player. */
class PlayerTest : AppTest() {

    /**
     * Controllers in launch order; tests use last() or single() to pause or resume the activity
     * they most recently started.
     */
    private val players = mutableListOf<ActivityController<PlayerActivity>>()

    /**
     * Skips controllers already destroyed and walks the rest through pause, stop and destroy so
     * their playback ends with the test.
     */
    @After
    fun release() = players.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /**
     * A WAV of [seconds] s in A-law, 100 bytes a second: ExoPlayer reads its duration, and with no
     * decoder for A-law under Robolectric it plays on its own clock, which follows the looper's.
     */
    private fun wav(seconds: Int): ByteArray = ByteBuffer.allocate(44 + seconds * 100).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + seconds * 100).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(6).putShort(1).putInt(100).putInt(100).putShort(1).putShort(8)
        .put("data".toByteArray()).putInt(seconds * 100).array()

    /**
     * Returns the server's absolute URL for path, whose GET answers with a WAV of the given
     * length; 40 s by default, which the countdown timings below assume.
     */
    private fun serve(path: String, seconds: Int = 40): String {
        on("GET $path") { MockResponse().setBody(Buffer().write(wav(seconds))) }
        return server.url(path).toString()
    }

    private fun launch(url: String, videoId: Int, isLocal: Boolean = false, nextUrl: String? = null): PlayerActivity {
        val intent = Intent(app, PlayerActivity::class.java).putExtra("extra_url", url).putExtra("extra_video_id", videoId)
            .putExtra("extra_is_local", isLocal).putExtra("extra_next_url", nextUrl)
            .putExtra("extra_next_title", "Dark · Ep. 2").putExtra("extra_next_video_id", 8)
        // setup() runs create, start and resume, so the player exists and is attached to the view
        // when this returns.
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
            .also { players += it }.get()
    }

    /**
     * Throws if no player is attached to the view; tests read it only after setup, when one is
     * set.
     */
    private val PlayerActivity.player get() = findViewById<PlayerView>(R.id.playerView).player!!
    private fun PlayerActivity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Plays on, 100 ms of the looper's clock at a time, until [condition] holds; fails after 60 s of it. */
    private fun playUntil(message: String, condition: () -> Boolean) {
        // 600 steps of 100 ms give the 60 s limit; the condition is checked before each step, so
        // one that already holds costs no clock time.
        repeat(600) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A short real sleep gives the player's background loading threads time to keep up
            // with the jumps of the looper's clock.
            Thread.sleep(5)
        }
        throw AssertionError("timed out waiting for $message")
    }

    private fun play(ms: Long) {
        // Measured on the looper's uptime clock, so ms is playback time, not wall time.
        val end = SystemClock.uptimeMillis() + ms
        playUntil("$ms ms") { SystemClock.uptimeMillis() >= end }
    }

    /** Runs [action] 4 s into the countdown, which starts when the card shows, 30 s before the end. */
    private fun PlayerActivity.duringTheCountdown(action: () -> Unit) {
        playUntil("playback") { player.playbackState == Player.STATE_READY }
        // In a 40 s file the card shows at 10 s and the countdown runs to 20 s; posting at 14 000
        // ms minus the current position lands 4 s into the countdown.
        Handler(Looper.getMainLooper()).postDelayed(action, 14_000 - player.currentPosition)
    }

    @Test
    fun playerResumesTheSavedPositionAndCountsDownToTheNextEpisode() {
        // No login in this test, so the resume point can only come from the locally saved 5 s.
        OfflineProgressSync.saveLocal(app, 7, 5)
        // Never served: only the URL passed on to the next activity is checked.
        val nextUrl = server.url("/v/8.wav").toString()
        val player = launch(serve("/v/7.wav"), 7, nextUrl = nextUrl)
        // Resumed 5 s in: 5000 ms / 1000 = 5.
        assertEquals(5, player.player.currentPosition / 1000)

        // Robolectric runs an animation's frames at once, so the 10 s countdown ends as the card shows.
        playUntil("the next episode") { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(player.shows(R.id.nextEpisodeCard))
        assertEquals("Dark · Ep. 2", player.findViewById<TextView>(R.id.tvNextTitle).text)
        // 10 s into the 40 s file, plus the 10 s countdown, gives 20 000 ms; the upper bound
        // allows for the 100 ms steps.
        assertTrue(player.player.currentPosition in 20_000..21_100) // card at 30 s left, then the countdown
        // nextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(nextUrl, next.getStringExtra("extra_url"))
        assertEquals("Dark · Ep. 2", next.getStringExtra("extra_title"))
        assertEquals(8, next.getIntExtra("extra_video_id", 0))
        // Opening the next episode also finishes this player.
        assertTrue(player.isFinishing)
    }

    @Test
    fun pausingSavesThePositionLocallyAndOnTheServer() {
        login()
        on("POST /api/progress", null)
        // A download, read through FileDataSource from the saved position on.
        val file = File(app.filesDir, "9.wav").apply { writeBytes(wav(40)) }
        OfflineProgressSync.saveLocal(app, 9, 12)
        val player = launch(file.path, 9, isLocal = true)
        // Plays past the saved 12 s, so a saved value of 12 would fail the check below.
        playUntil("14 s") { player.player.currentPosition >= 14_000 }
        // Pausing the controller runs onPause, which is where this test expects both saves to
        // happen.
        players.single().pause()

        val saved = OfflineProgressSync.loadLocal(app, 9)
        // The local save holds whole seconds of the current position, e.g. 14 200 ms is saved as
        // 14.
        assertEquals(player.player.currentPosition / 1000, saved.toLong())
        waitUntil("the progress upload") {
            // clone() reads a copy of the body, so later polls of waitUntil still find its
            // content.
            requestsTo("/api/progress").any { it.body.clone().readUtf8() == """{"videoId":9,"positionSeconds":$saved}""" }
        }
        assertEquals("tok", requestsTo("/api/progress").last().getHeader("Authorization"))
    }

    @Test
    fun aFailingStreamShowsTheErrorAndRetryRebuildsThePlayer() {
        // Flipping up turns the stream's answer from a 500 into a playable WAV once the error is
        // on screen.
        var up = false
        on("GET /v/5.wav") { if (up) MockResponse().setBody(Buffer().write(wav(40))) else fail(500, "Erro") }
        val player = launch(server.url("/v/5.wav").toString(), 5)
        playUntil("the error") { player.shows(R.id.errorOverlay) }
        assertEquals("Verifique sua conexão com a internet e tente novamente.", player.findViewById<TextView>(R.id.tvError).text)

        // Kept so the test can check that retry builds a new player instead of reusing the failed
        // one.
        val failed = player.player
        up = true
        player.findViewById<View>(R.id.btnRetry).performClick()
        // Compares identity: the player on the view after the click must be a different object.
        assertNotSame(failed, player.player)
        playUntil("playback") { player.player.playbackState == Player.STATE_READY }
        // Both overlays are gone once the rebuilt player is ready.
        assertTrue(!player.shows(R.id.errorOverlay) && !player.shows(R.id.loadingOverlay))
    }

    @Test
    fun theSettingsSheetMarksAndSavesTheQuality() {
        // Seeds SD as the saved quality so the sheet should open with SD marked.
        val prefs = app.getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("video_quality", "SD").apply()
        val player = launch(serve("/v/6.wav"), 6)
        player.findViewById<View>(R.id.btnSettings).performClick()
        idle()
        val sheet = player.supportFragmentManager.findFragmentByTag("tracks") as DialogFragment
        // The sheet's root holds the options group as its first child; labels are read from child
        // 1 on, so child 0 is left out.
        val options = (sheet.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        val labels = (1 until options.childCount).map { (options.getChildAt(it) as TextView).text.toString() }
        // Only the saved quality carries the check-mark prefix.
        assertEquals(listOf("4K", "Full HD", "HD", "✓  SD"), labels)

        // Adding 1 turns the label index back into a child index, since labels start at child 1.
        options.getChildAt(labels.indexOf("HD") + 1).performClick()
        idle()
        assertEquals("HD", prefs.getString("video_quality", null))
        // Picking HD caps track selection at a video height of 720.
        assertEquals(720, player.player.trackSelectionParameters.maxVideoHeight)
        // The sheet dismissed itself after the choice.
        assertNull(player.supportFragmentManager.findFragmentByTag("tracks"))
    }

    @Test
    fun serverProgressResumesExceptInTheLastThirtySeconds() {
        login()
        // Each progress query gets back the requested video id in both fields of ProgressData, so
        // video 60 resumes at 60 s and video 100 at 100 s.
        on("GET /api/progress") { r -> r.requestUrl!!.queryParameter("video_id")!!.toInt().let { ok(ProgressData(it, it)) } }
        // In the 120 s file, the last thirty seconds begin at 90 s: 60 s is before them, 100 s
        // inside them.
        val url = serve("/v/long.wav", seconds = 120)
        val early = launch(url, 60)
        val late = launch(url, 100)
        // Waits until both activities' progress GETs have arrived before timing playback.
        playUntil("the progress requests") { requestsTo("/api/progress").count { it.method == "GET" } == 2 }
        play(2_000)
        // The 60 s resume plus the 2 s played, with room on either side.
        assertTrue(early.player.currentPosition / 1000 in 60..62)
        // 100 s falls within 30 s of the 120 s end, so this player ignores it and starts near the
        // beginning.
        assertTrue(late.player.currentPosition < 5_000)
    }

    @Test
    fun theNextEpisodeOpensOnceAndNotOnLeavingDuringTheCountdown() {
        val url = serve("/v/3.wav")
        val first = launch(url, 3, nextUrl = url)
        // Clicking play-next 4 s into the countdown opens the next episode itself, before the
        // countdown can open it too.
        first.duringTheCountdown { first.findViewById<View>(R.id.btnPlayNext).performClick() }
        // 30 s more runs past both the countdown's end and the file's end.
        play(30_000)
        // generateSequence keeps taking started intents until none is left; a count of exactly 1
        // means the click and the countdown did not both open the episode.
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count())

        val second = launch(url, 4, nextUrl = url)
        // Pausing 4 s into the countdown, as when the user leaves the screen.
        second.duringTheCountdown { players.last().pause() }
        play(30_000)
        // The card is still up, yet nothing opened while the activity was paused.
        assertTrue(second.shows(R.id.nextEpisodeCard))
        assertNull(shadowOf(app).peekNextStartedActivity())
        // Back on the screen, the countdown starts over and opens the next episode.
        players.last().resume()
        playUntil("the next episode") { shadowOf(app).peekNextStartedActivity() != null }
    }

    @Test
    fun aDoubleTapSeeksAndShowsItsFeedbackEachTime() {
        val player = launch(serve("/v/2.wav"), 2)
        playUntil("playback") { player.player.playbackState == Player.STATE_READY }
        val area = player.findViewById<View>(R.id.doubleTapRight)
        val feedback = player.findViewById<View>(R.id.seekFeedbackRight)
        // Two down/up pairs at one point, 50 ms apart and sharing one down time, which the
        // right-side area should read as a double tap.
        val doubleTap = {
            val t = SystemClock.uptimeMillis()
            for ((at, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP,
                    100L to MotionEvent.ACTION_DOWN, 150L to MotionEvent.ACTION_UP))
                area.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, 10f, 10f, 0))
        }
        doubleTap()
        assertTrue(player.shows(R.id.seekFeedbackRight))
        // 1.5 s is enough for the first feedback to hide again.
        play(1_500)
        assertTrue(!player.shows(R.id.seekFeedbackRight))

        val before = player.player.currentPosition
        doubleTap()
        // A double tap seeks forward 10 s; the range allows for playback between the two reads.
        assertTrue(player.player.currentPosition - before in 9_000..11_000)
        assertEquals("10 segundos", player.findViewById<TextView>(R.id.tvSeekRight).text)
        // Shown again, without the first hide's fade still holding it transparent.
        assertTrue(player.shows(R.id.seekFeedbackRight) && feedback.animation == null)
    }
}
