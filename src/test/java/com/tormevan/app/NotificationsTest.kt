/*
 * Covers MainActivity's notification bell and the push service. The badge reads the unread-count
 * endpoint on each resume, and the bell's popup pages the list 20 at a time, marks an unread item
 * read when it is opened, navigates by the item's type and action id, and can mark all items read.
 * Pushes handled by TormevanFirebaseService drop cached pages and details, emit sync events, add
 * to NotificationCenter and post a tray notification, and a repeated message adds nothing. New
 * push tokens are stored at once and sent only while logged in, and sent again at app start.
 */
package com.tormevan.app

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.model.AppNotification
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.MediaPage
import com.tormevan.app.data.model.NotificationPage
import com.tormevan.app.data.model.UnreadCount
import com.tormevan.app.data.notifications.NotificationCenter
import com.tormevan.app.data.sync.SyncEvent
import com.tormevan.app.data.sync.SyncManager
import com.tormevan.app.ui.notifications.TormevanFirebaseService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

/** The bell and its dropdown, push messages and the push token. */
class NotificationsTest : AppTest() {

    /**
     * The default zone is saved before any test changes it and restored after each test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Builds a new service for each message and hands it a RemoteMessage whose data map holds the
     * given pairs.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(TormevanFirebaseService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").setData(mapOf(*data)).build())

    @Test
    fun bellShowsUnreadCountAndDropdownOpensReadsAndMarksAll() {
        login()
        NotificationCenter.reset()
        // The stub reads this on each request, so changing it changes the next count the badge
        // fetches.
        var unread = 12
        on("GET /api/notifications/unread-count") { ok(UnreadCount(unread)) }
        // 25 items, all read movies with action id 100 + n, except the first, an unread series
        // that opens media 7.
        val items = (1..25).map { AppNotification(it, "T$it", "Aviso $it", type = "movie", status = "lido", actionId = 100 + it) }
            .toMutableList().apply { this[0] = AppNotification(1, "Série", "Nova série", type = "serie", status = "não lido", actionId = 7) }
        // A UTC time is read in its zone, whatever the device's.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        // Two hours ago in UTC, truncated to the second; the list must still show two hours with
        // the device set to Tokyo.
        items[1] = items[1].copy(created = Instant.now().minus(2, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString())
        on("GET /api/notifications") { req ->
            val page = req.requestUrl!!.queryParameter("page")!!.toInt()
            // 20 per page over 25 items: page 1 holds items 0 to 19, page 2 holds items 20 to 24,
            // and there are 2 pages in total.
            ok(NotificationPage(items.subList((page - 1) * 20, minOf(page * 20, 25)), page, 2))
        }
        on("POST /api/notifications/1/read", null)
        on("POST /api/notifications/read-all", null)

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val badge = activity.findViewById<TextView>(R.id.tvNotificationBadge)
        // 12 unread is shown as 9+; after the pause and resume refetch with 9, the badge shows the
        // plain number.
        waitUntil("badge 9+") { badge.visibility == View.VISIBLE && badge.text == "9+" }
        unread = 9
        controller.pause().resume()
        waitUntil("badge 9") { badge.text == "9" }

        val bell = activity.findViewById<View>(R.id.btnNotifications)
        fun open(): RecyclerView {
            Thread.sleep(300) // a tap within 250 ms of a dismissal is ignored
            bell.performClick()
            val popup = shadowOf(app).latestPopupWindow
            assertTrue(popup.isShowing)
            return popup.contentView.findViewById<RecyclerView>(R.id.rvNotifications)
                .also { rv -> waitUntil("page 1") { rv.adapter!!.itemCount == 20 && rv.childCount > 0 } }
        }
        var rv = open()
        assertEquals("2 horas atrás", rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvTime).text)
        // Scrolling far past the end loads page 2, and pages 1 and 2 are each requested exactly
        // once.
        rv.scrollBy(0, 100_000)
        waitUntil("page 2") { rv.adapter!!.itemCount == 25 }
        assertEquals(listOf("1", "2"), requestsTo("/api/notifications").map { it.requestUrl!!.queryParameter("page") })

        rv.scrollToPosition(0)
        idle()
        // Opening the unread series item sends its read request, lowers the badge from 9 to 8,
        // closes the popup and opens series detail for media 7.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("read request") { requestsTo("/api/notifications/1/read").isNotEmpty() }
        assertEquals("tok", requestsTo("/api/notifications/1/read").single().getHeader("Authorization"))
        assertEquals("8", badge.text)
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        assertEquals(R.id.seriesDetailFragment, nav.currentDestination!!.id)
        assertEquals(7, nav.currentBackStackEntry!!.arguments!!.getInt("media_id"))

        // A read item opens its movie and changes no count.
        rv = open()
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(R.id.movieDetailFragment, nav.currentDestination!!.id)
        assertEquals(102, nav.currentBackStackEntry!!.arguments!!.getInt("media_id"))
        assertEquals("8", badge.text)
        // Counted before the mark-all request, whose path also contains /read.
        assertEquals(1, requests.count { it.method == "POST" && it.path!!.contains("/read") })

        val popup = open().let { shadowOf(app).latestPopupWindow }
        // Mark all read hides the badge; Back then closes the popup and stays on the movie detail.
        popup.contentView.findViewById<View>(R.id.tvMarkAllRead).performClick()
        waitUntil("read-all request") { requestsTo("/api/notifications/read-all").isNotEmpty() }
        assertEquals(View.GONE, badge.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(popup.isShowing)
        assertEquals(R.id.movieDetailFragment, nav.currentDestination!!.id)
    }

    @Test
    fun pushMessagesUpdateCachesEventsCentreAndTray() {
        // Series and movie pages and the series detail are cached first, so each push can be seen
        // removing its own entries.
        PersistentCache.putSeriesPage("1||||", MediaPage(listOf(Media(7, "S", "serie"))))
        PersistentCache.putMoviesPage("1||||", MediaPage(listOf(Media(8, "F", "movie"))))
        PersistentCache.putDetail(Media(7, "S", "serie"))
        val events = CopyOnWriteArrayList<SyncEvent>()
        val centre = CopyOnWriteArrayList<AppNotification>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { SyncManager.syncEvents.collect { events += it } }
        scope.launch { NotificationCenter.newNotifications.collect { centre += it } }
        // The count before any push, used as the baseline for the one added item.
        val unread = NotificationCenter.unreadCount.value
        val tray = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // A new-content push for series 7, with a title and body for the tray.
        val news = arrayOf("action" to "new_content", "type" to "serie", "post_id" to "7",
            "fcm_title" to "Nova série", "fcm_body" to "Chegou S")
        push(*news)
        // The centre counts the new item as unread.
        waitUntil("event and centre") { events.isNotEmpty() && NotificationCenter.unreadCount.value == unread + 1 }
        assertEquals(listOf(7), events.single().updatedSeries)
        // The series page and detail for 7 are dropped, while the movies page stays until the
        // removal push.
        assertNull(PersistentCache.getSeriesPage("1||||"))
        assertNull(PersistentCache.getDetail(7))
        val item = centre.single()
        assertTrue(item.isSerie && !item.isRead && item.actionId == 7 && item.message == "Chegou S")
        assertEquals("Nova série", tray.allNotifications.single().extras.getString("android.title"))

        push("action" to "content_removed", "type" to "movie", "post_id" to "8", "fcm_title" to "Saiu")
        // The same new-content message again; it must add no event, no centre item and no tray
        // notification.
        push(*news)
        waitUntil("removal event") { events.size >= 2 }
        // The pause and idle give the repeated message time to show any effect before the counts
        // are checked.
        Thread.sleep(200)
        idle()
        scope.cancel()
        // Exactly two events: the first for series 7 and this one deleting movie 8.
        assertEquals(listOf(8), events.drop(1).single().deletedMovies)
        assertNull(PersistentCache.getMoviesPage("1||||"))
        assertEquals(1, centre.size)
        assertEquals(1, tray.allNotifications.size)
    }

    @Test
    fun pushTokenIsStoredAndRegistered() {
        on("POST /api/fcm/register", null)
        val service = Robolectric.buildService(TormevanFirebaseService::class.java).create().get()
        val prefs = app.getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
        // Before login the token is only stored, under fcm_token in tormevan_prefs.
        service.onNewToken("fcm-1")
        assertEquals("fcm-1", prefs.getString("fcm_token", null))

        login()
        // After login a new token is registered at once.
        service.onNewToken("fcm-2")
        waitUntil("registration") { requestsTo("/api/fcm/register").isNotEmpty() }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Starting the activity registers the stored token again; two requests, both carrying
        // fcm-2, show that fcm-1 was never sent.
        waitUntil("registration at start") { requestsTo("/api/fcm/register").size == 2 }
        assertEquals(listOf("fcm-2", "fcm-2"), requestsTo("/api/fcm/register").map { it.requestUrl!!.queryParameter("fcm_token") })
        assertTrue(requestsTo("/api/fcm/register").all { it.getHeader("Authorization") == "tok" })
    }
}
