/*
 * Drives the app's download flow under Robolectric: a detail screen's button asks for a service
 * start, runService runs that start on DownloadService, the mock web server serves the file, and
 * DownloadQueue and DownloadStorage hold the running and finished downloads that the detail and
 * downloads screens show. Items made by store skip the network and feed the downloads screen's
 * delete and expiry paths. DownloadQueue is reached through static calls, and every test here that
 * starts a job sees it finished before returning. The hold latch lets a stubbed answer wait until
 * the test has seen the running state.
 */
package com.tormevan.app

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.Season
import com.tormevan.app.data.model.VideoItem
import com.tormevan.app.ui.downloads.DownloadItem
import com.tormevan.app.ui.downloads.DownloadQueue
import com.tormevan.app.ui.downloads.DownloadService
import com.tormevan.app.ui.downloads.DownloadStorage
import com.tormevan.app.ui.downloads.ExpiredDownloadsWorker
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Downloads from the detail screens, the downloads screen, expiry. */
class DownloadsTest : AppTest() {

    /**
     * Set only by open, so rows, titles and nav work only after open has run.
     */
    private lateinit var activity: MainActivity
    /** Holds a download's answer; released at the latest when the test ends. */
    private val hold = CountDownLatch(1)

    /**
     * Counting down here frees any stubbed answer still blocked in await, so a test that stops
     * early does not leave a server thread waiting its full 10 seconds.
     */
    @After
    fun release() = hold.countDown()
    private val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /**
     * A body of n zero bytes, so a stored file's length checks the exact count delivered.
     */
    private fun bytes(n: Int) = MockResponse().setBody(Buffer().write(ByteArray(n)))

    /**
     * Builds a fresh MainActivity on each call and passes the id under media_id, 0 when the screen
     * needs none, then runs idle before any view lookup.
     */
    private fun open(destination: Int, mediaId: Int = 0) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        nav.navigate(destination, bundleOf("media_id" to mediaId))
        idle()
    }

    /** Runs the service on the job the app sent it, as the system would. */
    private fun runService() {
        // peekNextStartedService leaves the intent in place and nextStartedService then consumes
        // it, so each start runs only once and a later peek sees only new starts.
        waitUntil("download job") { shadowOf(app).peekNextStartedService() != null }
        Robolectric.buildService(DownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /**
     * Writes a 1000-byte file under filesDir/downloads and saves a matching item with id dl_n and
     * title Ep n; expiresAt defaults to 86_400_000 ms, one day, ahead of now, so an item stays
     * unexpired unless a past time is given.
     */
    private fun store(n: Int, expiresAt: Long = System.currentTimeMillis() + 86_400_000L): DownloadItem {
        val file = File(app.filesDir, "downloads/video_$n.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1000)) }
        return DownloadItem("dl_$n", n, n, 1, "Ep $n", "Ep. $n", thumbUrl = "", localPath = file.path,
            fileSizeBytes = 1000, quality = "HD", downloadedAt = 1, expiresAt = expiresAt).also { DownloadStorage.save(app, it) }
    }

    /**
     * Maps only the attached children, so only rows laid out on screen appear, in display order.
     */
    private fun rows() = activity.findViewById<RecyclerView>(R.id.rvDownloads).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles() = rows().map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    @Test
    fun movieDownloadShowsItsProgressThenDownloaded() {
        on("GET /api/media/5", Media(5, "Filme", "movie"))
        on("GET /api/videos", listOf(VideoItem(50, server.url("/files/50").toString())))
        // 256 KiB sent 16 KiB every 250 ms takes 16 steps, about four seconds, long enough for the
        // label to show an intermediate percentage.
        on("GET /files/50") { bytes(256 * 1024).throttleBody(16 * 1024, 250, TimeUnit.MILLISECONDS) }
        open(R.id.movieDetailFragment, 5)
        val label = activity.findViewById<TextView>(R.id.tvDownloadLabel)
        waitUntil("media") { activity.findViewById<TextView>(R.id.tvTitle).text == "Filme" }

        activity.findViewById<View>(R.id.btnDownload).performClick()
        runService()
        // The pattern accepts 1% to 99% only, so neither a 0% start nor 100% ends this wait.
        waitUntil("percentage") { label.text.matches(Regex("[1-9]\\d?%")) }
        waitUntil("downloaded") { label.text == "Baixado" }
        val item = DownloadStorage.getByVideoId(app, 50)!!
        assertEquals("Filme", item.title)
        // 262144 bytes on disk shows that the whole throttled body was written.
        assertEquals(256 * 1024L, File(item.localPath).length())

        activity.findViewById<View>(R.id.btnDownload).performClick()
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "Filme já baixado" }
        // Null here means the second press queued no new service start, since runService already
        // consumed the first one.
        assertNull(shadowOf(app).peekNextStartedService())
    }

    @Test
    fun episodeDownloadIsListedAndPlaysOffline() {
        on("GET /api/media/7", Media(7, "Série", "series"))
        on("GET /api/media/7/seasons", listOf(Season(70)))
        on("GET /api/seasons/70/episodes", listOf(Episode(71, "Piloto", 1), Episode(72, "Dois", 2)))
        on("GET /api/videos") {
            // Each video id is the episode id times ten, so episode 71 is served from /files/710
            // and episode 72 from /files/720.
            val id = it.requestUrl!!.queryParameter("episode_id")!!.toInt() * 10
            ok(listOf(VideoItem(id, server.url("/files/$id").toString())))
        }
        on("GET /files/710") { bytes(3000) }
        // The second episode keeps downloading while the list is shown.
        on("GET /files/720") { hold.await(10, TimeUnit.SECONDS); bytes(100) }
        open(R.id.seriesDetailFragment, 7)
        val episodes = activity.findViewById<RecyclerView>(R.id.rvEpisodes)
        fun row(i: Int) = episodes.findViewHolderForAdapterPosition(i)!!.itemView
        // Waiting for position 1 makes sure both episode rows are bound before row() dereferences
        // them.
        waitUntil("episodes") { episodes.findViewHolderForAdapterPosition(1) != null }

        row(0).findViewById<View>(R.id.btnDownload).performClick()
        runService()
        waitUntil("stored") { row(0).findViewById<TextView>(R.id.tvDownloadInfo).text.startsWith("Baixado") }
        val stored = DownloadStorage.getByEpisodeId(app, 71)!!
        assertEquals(3000L, File(stored.localPath).length())
        row(1).findViewById<View>(R.id.btnDownload).performClick()
        runService()
        // The answer for 720 is still held, so this entry stays active through the downloads
        // screen checks below.
        waitUntil("second download running") { DownloadQueue.isDownloading(720) }

        nav.navigate(R.id.downloadsFragment)
        waitUntil("list") { rows().size == 2 }
        // The expected order puts the running Dois first and the stored Piloto second, so
        // rows()[1] below is the finished file.
        assertEquals(listOf("Série · Dois", "Série · Piloto"), titles())
        // Only the stored 3000-byte file counts, shown as 3 KB; the held download adds nothing
        // yet.
        assertEquals("3 KB", activity.findViewById<TextView>(R.id.tvStorageUsed).text)
        // Tapping the stored row starts the player with its local path and the local flag set, not
        // a server URL.
        rows()[1].performClick()
        val play = shadowOf(app).nextStartedActivity
        assertEquals(stored.localPath, play.getStringExtra("extra_url"))
        assertTrue(play.getBooleanExtra("extra_is_local", false))
        hold.countDown()
        // The queue must settle: a value LiveData still has to post would block its later posts.
        waitUntil("second download stored") { !DownloadQueue.isDownloading(720) }
        // Once released, the held answer's 100 bytes are saved as the item's size.
        assertEquals(100L, DownloadStorage.getByVideoId(app, 720)!!.fileSizeBytes)
    }

    @Test
    fun deletingDownloadsRemovesTheirFiles() {
        val items = (1..4).map { store(it) }
        open(R.id.downloadsFragment)
        // Pairs the ids still in DownloadStorage with the ids whose files remain, so comparing
        // against a list paired with itself checks storage and disk together.
        fun kept() = DownloadStorage.getAll(app).map { it.id } to items.filter { File(it.localPath).exists() }.map { it.id }
        waitUntil("list") { rows().isNotEmpty() }

        rows()[0].findViewById<View>(R.id.ivMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener with its first item directly; the expected result is that Ep
        // 1 leaves the list, storage and disk.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        waitUntil("menu delete") { titles()[0] == "Ep 2" }
        assertEquals(listOf("dl_2", "dl_3", "dl_4").let { it to it }, kept())

        val deleteAll = activity.findViewById<TextView>(R.id.btnDeleteAll)
        // In edit mode a row tap toggles selection, and the delete button's label counts the
        // selected rows.
        activity.findViewById<View>(R.id.btnEdit).performClick()
        idle()
        rows()[0].performClick()
        assertEquals("Excluir (1)", deleteAll.text)
        deleteAll.performClick()
        waitUntil("selected delete") { titles() == listOf("Ep 3", "Ep 4") }
        assertEquals(listOf("dl_3", "dl_4").let { it to it }, kept())

        // Still in edit mode: a row is selected, then unselected, and the button deletes all.
        rows()[0].performClick()
        assertEquals("Excluir (1)", deleteAll.text)
        idle()
        rows()[0].performClick()
        // With nothing selected the label switches to the delete-all text, and pressing it empties
        // storage and disk and shows the empty layout.
        assertEquals("Excluir todos", deleteAll.text)
        deleteAll.performClick()
        idle()
        assertEquals(emptyList<String>().let { it to it }, kept())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
    }

    @Test
    fun expiredDownloadsAreRemovedByTheWorkerAndOnResume() {
        // One second in the past already counts as expired.
        val old = store(1, expiresAt = System.currentTimeMillis() - 1000)
        store(2)
        // doWork runs the worker directly, without WorkManager scheduling, so its effect can be
        // checked right after.
        runBlocking { TestListenableWorkerBuilder<ExpiredDownloadsWorker>(app).build().doWork() }
        assertEquals(listOf("dl_2"), DownloadStorage.getAll(app).map { it.id })
        assertFalse(File(old.localPath).exists())

        // Expired after the worker ran, so only the downloads screen itself can remove this item
        // when it opens.
        val later = store(3, expiresAt = System.currentTimeMillis() - 1000)
        open(R.id.downloadsFragment)
        waitUntil("list") { titles() == listOf("Ep 2") }
        assertEquals(listOf("dl_2"), DownloadStorage.getAll(app).map { it.id })
        assertFalse(File(later.localPath).exists())
        // Opening the app leaves exactly one work entry under this unique name, and it is waiting
        // to run.
        val cleanup = WorkManager.getInstance(app).getWorkInfosForUniqueWork("expired_downloads_cleanup").get()
        assertEquals(WorkInfo.State.ENQUEUED, cleanup.single().state)
    }

    @Test
    fun progressFromAnotherThreadBuildsOnAStartNotYetPosted() {
        // start marks the id as downloading at once, before any LiveData value has been delivered.
        DownloadQueue.start(31, 0, "F", "Filme", "")
        assertTrue(DownloadQueue.isDownloading(31))
        // The update runs on another thread and must build on the started entry; join makes it
        // finish before idle delivers the result.
        thread { DownloadQueue.updateProgress(31, 40) }.join()
        idle()
        assertEquals(40, DownloadQueue.active.value?.get(31)?.progress)
        DownloadQueue.finish(31)
        idle() // LiveData posts nothing more while a posted value waits
    }

    @Test
    fun aDownloadThatEndsAsAnotherStartsLeavesItsProgressView() {
        open(R.id.downloadsFragment)
        // Two active downloads give two rows, A above B.
        DownloadQueue.start(41, 0, "A", "Filme", "")
        DownloadQueue.start(42, 0, "B", "Filme", "")
        waitUntil("list") { titles() == listOf("A", "B") }
        // One posted map: the count of active downloads stays, so the list is updated in place.
        DownloadQueue.finish(41)
        DownloadQueue.start(43, 0, "C", "Filme", "")
        idle()
        // The visibility is read while 42 and 43 are still active; finishing them afterwards only
        // empties the queue before the next test.
        val progress = rows()[0].findViewById<View>(R.id.frameProgress).visibility
        listOf(42, 43).forEach { DownloadQueue.finish(it) }
        idle()
        assertEquals(View.GONE, progress)
    }

    @Test
    fun brokenDownloadReportsAnErrorAndKeepsNothing() {
        // The answer waits until the queue holds the job, so the error has an entry to mark.
        on("GET /files/9") {
            hold.await(10, TimeUnit.SECONDS)
            // 200,000 zero bytes with the connection cut partway through the body, so the download
            // fails after writing part of a file.
            bytes(200_000).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
        }
        // Starts the job through the service's start helper, with no detail screen involved.
        DownloadService.start(app, server.url("/files/9").toString(), 9, 0, 0, 1, "F", "Filme", "", "HD", "", 0)
        runService()
        idle()
        hold.countDown()
        // A progress of -1 marks the failed entry while it is still listed; the next wait expects
        // it to leave the queue afterwards.
        waitUntil("error") { DownloadQueue.active.value?.get(9)?.progress == -1 }
        waitUntil("error cleared") { !DownloadQueue.isDownloading(9) }
        assertTrue(DownloadStorage.getAll(app).isEmpty())
        // An empty downloads directory shows the partial file was deleted; list() needs the
        // directory itself to still exist.
        assertEquals(emptyList<String>(), File(app.filesDir, "downloads").list()!!.toList())
    }
}
