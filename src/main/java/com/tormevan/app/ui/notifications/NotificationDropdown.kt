/*
 * Shows a paged list of notifications in a popup under an anchor view, loads further pages from
 * the repository as the user scrolls down, and marks items read on screen, in the shared
 * NotificationCenter count and on the server. show builds the popup, adapter and scroll listener,
 * then requests page one; loadPage fills the adapter; item clicks and the mark-all link update
 * state, and clicks then navigate through onNavigate. View references and paging state belong to
 * one open popup, and dismiss() clears them so the next show starts again from page one.
 */
package com.tormevan.app.ui.notifications

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.data.model.AppNotification
import com.tormevan.app.data.notifications.NotificationCenter
import com.tormevan.app.data.repository.TormevanRepository
import kotlinx.coroutines.launch

class NotificationDropdown(
    private val activity: AppCompatActivity,
    private val onNavigate: (actionId: Int, isSerie: Boolean) -> Unit
) {
    private val repository = TormevanRepository()
    private val sessionManager = SessionManager(activity)

    private var popupWindow: PopupWindow? = null
    private var adapter: NotificationAdapter? = null
    private var emptyState: View? = null
    private var progressBar: ProgressBar? = null

    /**
     * Paging state is taken from the server response; isLoading stops the scroll listener from
     * starting overlapping page requests.
     */
    private var currentPage = 1
    private var totalPages = 1
    private var isLoading = false

    /** Invoked whenever the popup is dismissed. */
    var onDismiss: (() -> Unit)? = null

    /** Timestamp of the last dismissal — used to swallow the re-opening tap. */
    private var lastDismissTime = 0L

    fun isShowing() = popupWindow?.isShowing == true

    fun toggle(anchor: View) {
        if (isShowing()) dismiss() else {
            // Ignore a reopen request arriving within 250 ms of a dismissal,
            // so one tap on the anchor doesn't close and immediately reopen it.
            if (System.currentTimeMillis() - lastDismissTime < 250L) return
            show(anchor)
        }
    }

    fun show(anchor: View) {
        val content = LayoutInflater.from(activity)
            .inflate(R.layout.popup_notifications, null)

        val rv = content.findViewById<RecyclerView>(R.id.rvNotifications)
        val tvMarkAll = content.findViewById<TextView>(R.id.tvMarkAllRead)
        emptyState = content.findViewById(R.id.emptyState)
        progressBar = content.findViewById(R.id.progressBar)

        adapter = NotificationAdapter { item -> onItemClicked(item) }
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls, a request already in flight, and reaching the last reported page
                // all skip loading.
                if (dy <= 0 || isLoading || currentPage >= totalPages) return
                val lm = rv.layoutManager as LinearLayoutManager
                val lastVisible = lm.findLastVisibleItemPosition()
                // Prefetches near the end: with 20 items loaded, the next page is requested once
                // position 17 becomes visible.
                if (lastVisible >= lm.itemCount - 3) loadPage(currentPage + 1)
            }
        })

        tvMarkAll.setOnClickListener { markAllRead() }

        // The popup is not focusable, and outside touches dismiss it through isOutsideTouchable.
        popupWindow = PopupWindow(
            content,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            isOutsideTouchable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.NotificationPopupAnimation
            elevation = 12f
            setOnDismissListener {
                // Recorded so toggle can ignore the tap that caused an outside-touch dismissal.
                lastDismissTime = System.currentTimeMillis()
                onDismiss?.invoke()
            }
        }

        // Align popup's right edge with the anchor, inset by a 14dp margin
        content.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = content.measuredWidth
        // showAsDropDown offsets from the anchor's left edge, so for an anchor 48px wide, a popup
        // 300px wide and density 2 this gives 48 - 300 - 28 = -280, putting the popup's right edge
        // 28px left of the anchor's right edge, 8px below it.
        val xOffset = anchor.width - popupWidth - (14 * activity.resources.displayMetrics.density).toInt()

        popupWindow!!.showAsDropDown(anchor, xOffset, 8)
        // The initial load replaces the list and controls the spinner and empty state; later pages
        // only append.
        loadPage(1, initial = true)
    }

    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
        adapter = null
        emptyState = null
        progressBar = null
        currentPage = 1
        totalPages = 1
    }

    /** Prepend a newly-arrived notification while the popup is open. */
    fun prependNew(notification: AppNotification) {
        // When closed nothing is stored, because the next show reloads page one from the server.
        if (!isShowing()) return
        adapter?.prepend(notification)
        emptyState?.visibility = View.GONE
    }

    private fun loadPage(page: Int, initial: Boolean = false) {
        // Without a token no request starts and isLoading stays false.
        val token = sessionManager.getToken() ?: return
        isLoading = true
        if (initial) progressBar?.visibility = View.VISIBLE

        activity.lifecycleScope.launch {
            val result = repository.getNotifications(token, page)
            result.onSuccess { data ->
                currentPage = data.page
                totalPages = data.totalPages
                if (initial) {
                    adapter?.submitList(data.items)
                    emptyState?.visibility = if (data.items.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    adapter?.appendPage(data.items)
                }
            }
            // A failed first page is reported; a failed later page leaves currentPage unchanged, so
            // a later scroll retries it.
            result.onFailure { if (initial) Toast.makeText(activity, "Erro ao carregar notificações", Toast.LENGTH_SHORT).show() }
            // Runs on success and failure alike.
            progressBar?.visibility = View.GONE
            isLoading = false
        }
    }

    /**
     * The item and badge count change at once, and the server call runs in the background; its
     * result is not checked.
     */
    private fun onItemClicked(item: AppNotification) {
        if (!item.isRead) {
            adapter?.markAsRead(item.id)
            NotificationCenter.decrement()
            val token = sessionManager.getToken()
            if (token != null) {
                activity.lifecycleScope.launch {
                    repository.markNotificationRead(token, item.id)
                }
            }
        }
        // The popup closes before navigation, so onNavigate runs with the dropdown already
        // cleared.
        dismiss()
        item.actionId?.let { onNavigate(it, item.isSerie) }
    }

    /**
     * The list and count are cleared even without a token; only the server update needs one.
     */
    private fun markAllRead() {
        adapter?.markAllAsRead()
        NotificationCenter.reset()
        val token = sessionManager.getToken() ?: return
        activity.lifecycleScope.launch {
            repository.markAllNotificationsRead(token)
        }
    }
}
