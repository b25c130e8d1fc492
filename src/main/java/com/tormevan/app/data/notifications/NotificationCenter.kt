package com.tormevan.app.data.notifications

import com.tormevan.app.data.model.AppNotification
import com.tormevan.app.data.remote.RetrofitClient
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The notification centre: the count of unread notifications, which the bell badge follows, and
 * the notifications that arrive while the app runs.
 */
object NotificationCenter {

    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount

    private val _newNotifications = MutableSharedFlow<AppNotification>(extraBufferCapacity = 10)
    val newNotifications: SharedFlow<AppNotification> = _newNotifications

    /** Asks the server for the unread count; without a session or on failure the count stays. */
    suspend fun refreshUnreadCount(token: String?) {
        if (token == null) return
        try {
            val body = RetrofitClient.api.getUnreadCount(token).body()
            if (body?.success == true) body.data?.let { _unreadCount.value = it.count }
        } catch (_: Exception) {
            // Sem rede — mantém o contador atual
        }
    }

    fun decrement() = _unreadCount.update { (it - 1).coerceAtLeast(0) }

    fun reset() {
        _unreadCount.value = 0
    }

    /** A notification that just arrived: emitted to the open dropdown and counted as unread. */
    fun pushNew(notification: AppNotification) {
        _newNotifications.tryEmit(notification)
        if (!notification.isRead) _unreadCount.update { it + 1 }
    }
}
