/*
 * Checks two things MainActivity does when it starts. With a login, it calls the sync endpoint,
 * applies the returned updates and deletions to PersistentCache and emits a SyncEvent. With the
 * device offline, it shows a dialog whose positive button opens the downloads screen. The sync
 * test gathers events through a collector that is cancelled as soon as one arrives.
 */
package com.tormevan.app

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.MediaPage
import com.tormevan.app.data.model.SyncResponse
import com.tormevan.app.data.sync.SyncEvent
import com.tormevan.app.data.sync.SyncManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** Background sync on resume, and the offline start. */
class MainScreenTest : AppTest() {

    /**
     * Finds the navigation controller through the nav host fragment in the activity's layout.
     */
    private fun navController(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    @Test
    fun resumeSyncsAndAppliesTheDeltas() {
        login()
        val kept = Media(1, "Fica", "movie")
        val gone = Media(2, "Sai", "movie")
        // Both titles are cached in one movies page under the key 1|||| and as details, so the
        // sync must change every one of these entries.
        PersistentCache.putMoviesPage("1||||", MediaPage(listOf(kept, gone)))
        PersistentCache.putDetail(gone)
        PersistentCache.putDetail(kept)
        // The answer renames movie 1, deletes movie 2 and carries the server time that becomes the
        // last sync time.
        on("GET /api/sync", SyncResponse(updated = listOf(kept.copy(title = "Fica 2")), deletedMovies = listOf(2), serverTime = 1_700_000_000_000))
        val events = CopyOnWriteArrayList<SyncEvent>()
        // Unconfined starts the collector at once, so it is subscribed before the activity begins
        // syncing.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { SyncManager.syncEvents.collect { events += it } }

        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil("sync event") { events.isNotEmpty() }
        collector.cancel()

        assertEquals("tok", requestsTo("/api/sync").single().getHeader("Authorization"))
        assertEquals(listOf(2), events.single().deletedMovies)
        assertEquals(1_700_000_000_000, PersistentCache.getLastSyncTime())
        assertNull(PersistentCache.getDetail(2))
        assertEquals("Fica 2", PersistentCache.getDetail(1)!!.title)
        // The cached page keeps its key, loses the deleted movie and shows the new title.
        assertEquals(listOf("Fica 2"), PersistentCache.getMoviesPage("1||||")!!.items.map { it.title })
    }

    @Test
    fun offlineStartOffersTheDownloads() {
        setOnline(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button of the dialog shown at an offline start leads to the downloads
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(R.id.downloadsFragment, navController(activity).currentDestination!!.id)
    }
}
