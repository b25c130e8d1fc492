/*
 * Receives Firebase Cloud Messaging callbacks. New tokens are saved locally, then sent to the
 * server when a session token exists. Each data message first passes a two-second duplicate filter
 * keyed by action and post id. Content update or new content messages invalidate caches, emit a
 * SyncEvent, add an entry to NotificationCenter and, when a title is present, post a system
 * notification. Content removal messages only invalidate caches and emit a deletion event. The
 * companion keeps the notification id counter and duplicate timestamps, shared by every service
 * instance in the process.
 */
package com.tormevan.app.ui.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tormevan.app.MainActivity
import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.cache.SessionCache
import com.tormevan.app.data.model.AppNotification
import com.tormevan.app.data.notifications.NotificationCenter
import com.tormevan.app.data.remote.RetrofitClient
import com.tormevan.app.data.sync.SyncEvent
import com.tormevan.app.data.sync.SyncManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TormevanFirebaseService : FirebaseMessagingService() {

    companion object {
        const val CHANNEL_ID   = "tormevan_channel"
        /**
         * Each system notification takes the next value, starting at 10000, so a new notification
         * does not replace an earlier one while the process lives.
         */
        private val notifId    = AtomicInteger(10000)

        // "action-postId" -> timestamp do último evento (evita duplicatas)
        private val recentEvents = mutableMapOf<String, Long>()

        /**
         * Does nothing below Android 8.0, where channels do not exist. showNotification calls it
         * before every notify so the channel is there before CHANNEL_ID is used.
         */
        fun createNotificationChannel(context: Context) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    "Tormevan",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.createNotificationChannel(channel)
            }
        }

        /**
         * Only accepted events update the stored time, so the window counts from the last accepted
         * event. A key never seen reads as 0L and is always accepted.
         */
        private fun isDuplicate(action: String, postId: Int): Boolean {
            val key = "$action-$postId"
            val now = System.currentTimeMillis()
            val last = recentEvents[key] ?: 0L
            // For example, with an accepted event at t=1000, a repeat at t=2500 gives 1500 < 2000
            // and is dropped. A repeat at t=3100 gives 2100 and is accepted.
            return if (now - last < 2_000L) {
                true
            } else {
                recentEvents[key] = now
                false
            }
        }
    }

    /**
     * Runs token registration off the main thread, since onNewToken must return without waiting
     * for the network call.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("TormevanFCM", "onNewToken: novo token FCM recebido")
        // Salva localmente primeiro (garante persistência mesmo sem login)
        getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
            .edit().putString("fcm_token", token).apply()

        // The token is already saved in tormevan_prefs under fcm_token. Without an API token,
        // server registration is skipped here.
        val sessionManager = SessionManager(this)
        val apiToken = sessionManager.getToken()
        if (apiToken == null) {
            Log.d("TormevanFCM", "onNewToken: usuário não autenticado — token salvo localmente, registro adiado")
            return
        }

        scope.launch {
            Log.d("TormevanFCM", "onNewToken: registrando token no servidor...")
            try {
                // Failures, whether a thrown exception or a non-success response, are only logged.
                // No retry happens here.
                val response = RetrofitClient.api.registerFcmToken(apiToken, token)
                Log.d("TormevanFCM", "register_token: HTTP ${response.code()} success=${response.body()?.success}")
            } catch (e: Exception) {
                Log.e("TormevanFCM", "Erro ao registrar token: ${e.message}")
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val data     = message.data
        val title    = data["fcm_title"] ?: ""
        val body     = data["fcm_body"]  ?: ""
        val action   = data["action"]    ?: ""
        val type     = data["type"]      ?: ""
        // A missing or non-numeric post_id becomes 0. That 0 is then used for the duplicate key
        // and cache invalidation.
        val postId   = data["post_id"]?.toIntOrNull() ?: 0
        // Matches "serie" or "series" in any case. Any other type, including an empty one, is
        // treated as a movie.
        val isSerie  = type.equals("serie", ignoreCase = true) ||
                       type.equals("series", ignoreCase = true)

        Log.d("TormevanFCM", "onMessageReceived: action=$action type=$type postId=$postId title=$title")

        // ── Evita processar o mesmo evento duas vezes ────────────────────────
        if (isDuplicate(action, postId)) {
            // The timestamp is recorded even for unknown actions, which then return in the else
            // branch.
            Log.d("TormevanFCM", "onMessageReceived: evento duplicado ignorado action=$action postId=$postId")
            return
        }

        // ── Lógica por action ─────────────────────────────────────────────────
        when (action) {

            "content_updated", "new_content" -> {
                // Invalida caches relevantes
                PersistentCache.invalidateHome()
                // Only the list for the message's content kind is invalidated. Home and the post's
                // detail are always cleared.
                if (isSerie) PersistentCache.invalidateSeries()
                else         PersistentCache.invalidateMovies()
                PersistentCache.invalidateDetail(postId)
                // Invalida o SessionCache em memória
                SessionCache.clear()

                // The post id goes into updatedSeries or updatedMovies, depending on isSerie.
                val event = if (isSerie) SyncEvent(
                    hasChanges      = true,
                    updatedSeries   = listOf(postId)
                ) else SyncEvent(
                    hasChanges      = true,
                    updatedMovies   = listOf(postId)
                )
                Log.d("TormevanFCM", "Emitindo syncEvent hasChanges=true updatedMovies=${event.updatedMovies} updatedSeries=${event.updatedSeries}")
                // emit can suspend, so it is launched rather than called from this non-suspending
                // callback.
                kotlinx.coroutines.GlobalScope.launch {
                    SyncManager.syncEvents.emit(event)
                }
            }

            "content_removed" -> {
                // Conteúdo removido — invalida listas e detalhe
                PersistentCache.invalidateHome()
                PersistentCache.invalidateDetail(postId)
                SessionCache.clear()
                // Series removal also clears that post's seasons, which movie removal does not
                // touch.
                val event = if (isSerie) {
                    PersistentCache.invalidateSeries()
                    PersistentCache.invalidateSeasons(postId)
                    SyncEvent(
                        hasChanges      = true,
                        deletedSeries   = listOf(postId)
                    )
                } else {
                    PersistentCache.invalidateMovies()
                    SyncEvent(
                        hasChanges      = true,
                        deletedMovies   = listOf(postId)
                    )
                }

                // Notifica a UI sobre o conteúdo removido
                Log.d("TormevanFCM", "Emitindo syncEvent hasChanges=true deletedMovies=${event.deletedMovies} deletedSeries=${event.deletedSeries}")
                kotlinx.coroutines.GlobalScope.launch {
                    SyncManager.syncEvents.emit(event)
                }
                // Removals stop here, so they never reach NotificationCenter or the system tray.
                return
            }

            else -> return
        }

        // ── Adiciona à central de notificações ────────────────────────────────
        kotlinx.coroutines.GlobalScope.launch {
            // The id is the current millis modulo Int.MAX_VALUE, negated, so it is always between
            // -(Int.MAX_VALUE - 1) and 0. An empty title is stored as null. An empty type falls
            // back to "serie" or "movie".
            val notif = AppNotification(
                id            = -(System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
                title         = title.ifEmpty { null },
                message       = body,
                created       = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
                type          = type.ifEmpty { if (isSerie) "serie" else "movie" },
                status        = "não lido",
                actionId      = postId
            )
            // Runs on a background coroutine, so it may finish after the system notification is
            // shown.
            NotificationCenter.pushNew(notif)
        }

        // ── Exibe notificação do sistema se houver título ─────────────────────
        if (title.isNotEmpty()) {
            // Messages without fcm_title still reach NotificationCenter but show nothing in the
            // tray.
            showNotification(title, body)
        }
    }

    /**
     * Exibe uma notificação do sistema Android.
     */
    private fun showNotification(title: String, body: String) {
        createNotificationChannel(this)

        // Together these flags reuse an existing MainActivity at the top of the stack instead of
        // stacking another copy.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. FLAG_IMMUTABLE is required when targeting Android 12 or higher.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_bell)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        // The id comes from the companion counter, so it is shared across service instances.
        NotificationManagerCompat.from(this).notify(notifId.getAndIncrement(), notification)
    }
}
