/*
 * Checks that playback positions saved with OfflineProgressSync.saveLocal are queued as the unique
 * WorkManager work "progress_sync" and uploaded by ProgressSyncWorker. Each test saves positions
 * and then runs the upload in one of two ways: runSync marks the queued work's constraints as met
 * through the WorkManager test driver, while the retry test calls doWork on a worker it builds
 * itself. Each test then checks the POST /api/progress requests the server recorded. One test also
 * follows a synced position onto the downloads list as a progress bar. Another shows that with no
 * session token the work fails and sends nothing.
 */
package com.tormevan.app

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.tormevan.app.ui.downloads.DownloadItem
import com.tormevan.app.ui.downloads.DownloadStorage
import com.tormevan.app.ui.downloads.OfflineProgressSync
import com.tormevan.app.ui.downloads.ProgressSyncWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

/** Positions saved offline are queued and replayed to the server by ProgressSyncWorker. */
class OfflineProgressTest : AppTest() {

    /**
     * Resolved from app on each use; TestApp sets up the test WorkManager with a
     * SynchronousExecutor, so work runs as soon as its constraints allow.
     */
    private val workManager get() = WorkManager.getInstance(app)

    /** Runs the pending sync as WorkManager would once online, and returns how it ended. */
    private fun runSync(): WorkInfo.State {
        // single() fails unless exactly one work entry exists, so every position saved before the
        // sync must share one unique work.
        val work = workManager.getWorkInfosForUniqueWork("progress_sync").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // The enqueued work waits on its constraints; marking them all met lets the test driver
        // run it now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        var state = work.state
        // Polls until the state is terminal (SUCCEEDED, FAILED or CANCELLED), keeping the last
        // state read so the caller can tell which one ended it.
        waitUntil("sync finished") { workManager.getWorkInfoById(work.id).get()!!.state.also { state = it }.isFinished }
        return state
    }

    /**
     * Pairs each upload's Authorization header with its decoded JSON body; Gson decodes JSON
     * numbers into a raw Map as Double, hence 1.0 and 100.0 in the expectations.
     */
    private fun sent() = requestsTo("/api/progress").map {
        it.getHeader("Authorization") to gson.fromJson(it.body.readUtf8(), Map::class.java)
    }

    @Test
    fun queuedPositionsAreSentAndDrawnOnTheDownloads() {
        login()
        on("POST /api/progress", null)
        OfflineProgressSync.saveLocal(app, 1, 100)
        // The fourth argument, 3600, is what the downloads bar later divides by: 900 / 3600 =
        // 0.25, which is why the bar is a quarter of the track.
        OfflineProgressSync.saveLocal(app, 2, 900, 3600)
        // Both positions go out in one run, in the order they were saved, each carrying the
        // session token.
        assertEquals(WorkInfo.State.SUCCEEDED, runSync())
        assertEquals(listOf("tok" to mapOf("videoId" to 1.0, "positionSeconds" to 100.0),
            "tok" to mapOf("videoId" to 2.0, "positionSeconds" to 900.0)), sent())

        // A downloaded file for video 2 (the item's second argument) gives the downloads screen a
        // row on which to draw the 900 s position.
        val file = File(app.filesDir, "video_2.mp4").apply { writeBytes(ByteArray(10)) }
        DownloadStorage.save(app, DownloadItem("dl_2", 2, 0, 1, "Filme", "Filme", thumbUrl = "", localPath = file.path,
            fileSizeBytes = 10, quality = "HD", downloadedAt = System.currentTimeMillis()))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.navigate(R.id.downloadsFragment)
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rvDownloads)
        waitUntil("progress bar") { list.getChildAt(0)?.findViewById<View>(R.id.viewPlayProgressBar)?.visibility == View.VISIBLE }
        val track = list.getChildAt(0).findViewById<View>(R.id.viewPlayProgressTrack)
        val bar = list.getChildAt(0).findViewById<View>(R.id.viewPlayProgressBar)
        // 900 of 3600 s watched, so the bar's width should settle at a quarter of the track's,
        // e.g. 400 px of track gives 100 px.
        waitUntil("bar width") { bar.width == track.width / 4 }
    }

    @Test
    fun aFailedUploadIsRetriedUntilTheServerTakesIt() {
        login()
        // Flipping down changes the server's answer from a 500 to success without registering the
        // route again.
        var down = true
        on("POST /api/progress") { if (down) fail(500, "Erro") else ok(null) }
        OfflineProgressSync.saveLocal(app, 1, 100)
        // Built directly, the worker ignores WorkManager's constraints and backoff, and each
        // doWork call is a single attempt.
        val worker = TestListenableWorkerBuilder<ProgressSyncWorker>(app).build()
        // A server error yields retry() rather than failure, and the position stays queued because
        // the next attempt sends it again.
        assertEquals(ListenableWorker.Result.retry(), runBlocking { worker.doWork() })
        down = false
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // One request per attempt: the rejected one and the accepted one.
        assertEquals(2, requestsTo("/api/progress").size)
    }

    @Test
    fun withoutATokenTheSyncFailsAndSendsNothing() {
        // No login() here, so there is no token to send.
        OfflineProgressSync.saveLocal(app, 1, 100)
        // A missing token ends the work as FAILED rather than asking for a retry.
        assertEquals(WorkInfo.State.FAILED, runSync())
        assertTrue(requestsTo("/api/progress").isEmpty())
        // The failed work is over, so the next position schedules a new one.
        OfflineProgressSync.saveLocal(app, 1, 120)
        // The finished work no longer blocks the unique name, so this save enqueued a fresh entry.
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork("progress_sync").get().single().state)
    }
}
