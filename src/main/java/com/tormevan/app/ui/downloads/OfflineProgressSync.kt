package com.tormevan.app.ui.downloads

import android.content.Context
import android.content.SharedPreferences

import com.tormevan.app.data.model.ProgressSetRequest
import com.tormevan.app.data.remote.RetrofitClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Offline progress sync queue.
 *
 * Playback progress is written to local SharedPreferences so it survives while
 * the device is offline. [syncPending] replays the queue to the backend.
 *
 * Each entry carries videoId + seconds-viewed. If the same video was queued twice,
 * only the most recent is kept (keyed by videoId).
 *
 * The queue is persisted as a JSON array string in SharedPreferences key
 * "sync_queue" so it survives process death.
 *
 * Usage:
 *   Queue locally when offline:    OfflineProgressSync.saveLocal(context, videoId, posSeconds)
 *   Read the local position back: OfflineProgressSync.loadLocal(context, videoId)
 *   Replay queue when online:      OfflineProgressSync.syncPending(context, token)
 */
object OfflineProgressSync {

    private const val PREFS_NAME = "offline_progress"
    private const val KEY_QUEUE = "sync_queue"

    /**
     * Stored under the JSON keys "v", "p" and "r"; changing those keys in saveQueue and loadQueue
     * makes already stored queues unreadable.
     */
    private data class Entry(
        val videoId: Int,
        val positionSeconds: Int,
        /** Full asset runtime, when known; 0 when unknown. Lets the offline
         *  progress bar be drawn from the local position without a network call. */
        val runtimeSeconds: Int
    )

    /**
     * Save the current playback position locally (called when offline and the
     * local position should be persisted). Replaces any existing entry for the
     * same videoId. [runtimeSeconds] is an optional hint so the offline list can
     * render a progress bar; pass 0 when unknown (then only the bookmark time
     * is restored).
     */
    fun saveLocal(context: Context, videoId: Int, positionSeconds: Int, runtimeSeconds: Int = 0) {
        val prefs = prefs(context)
        val queue = loadQueue(prefs).toMutableList()
        // Remove any existing entry for this video — last write wins.
        // Keep the previous runtime hint when the caller didn't supply one.
        val existing = queue.firstOrNull { it.videoId == videoId }
        // existing is read before removal so its runtime hint survives. Afterwards the queue holds
        // at most one entry per videoId.
        queue.removeAll { it.videoId == videoId }
        // Saving (id, 120, 3600) and then (id, 300) keeps a runtime of 3600. A runtime of 0 or
        // less counts as unknown.
        val runtime = when {
            runtimeSeconds > 0 -> runtimeSeconds
            existing != null -> existing.runtimeSeconds
            else -> 0
        }
        queue.add(Entry(videoId, positionSeconds, runtime))
        saveQueue(prefs, queue)
        // Hand the upload to WorkManager, which retries with backoff until it
        // reaches the server. While a sync is already pending, no new one is
        // enqueued; the pending one reads the latest queue when it runs.
        ProgressSyncWorker.schedule(context)
    }

    /** Returns local queued position for a video, or 0 if none. */
    fun loadLocal(context: Context, videoId: Int): Int {
        // A stored position of 0 and a missing entry both return 0.
        return loadQueue(prefs(context)).firstOrNull { it.videoId == videoId }?.positionSeconds ?: 0
    }

    /**
     * Fraction (0..1) of the asset locally known for [videoId], computed from
     * the queued position + runtime hint — no network. Null when nothing is
     * queued or the runtime wasn't known. Drives the offline progress bar.
     */
    fun loadFraction(context: Context, videoId: Int): Float? {
        val entry = loadQueue(prefs(context)).firstOrNull { it.videoId == videoId } ?: return null
        // A zero position gives null, not 0f, so nothing watched draws no bar. Example: 900 / 3600
        // = 0.25; a position past the runtime clamps to 1.
        if (entry.runtimeSeconds <= 0 || entry.positionSeconds <= 0) return null
        return (entry.positionSeconds.toFloat() / entry.runtimeSeconds).coerceIn(0f, 1f)
    }

    /**
     * Replay every queued progress update to the backend. Failed uploads are
     * skipped; the queue itself is left as it is. Returns false when any upload
     * failed, so the caller can retry.
     */
    suspend fun syncPending(context: Context, token: String): Boolean = withContext(Dispatchers.IO) {
        val prefs = prefs(context)
        val queue = loadQueue(prefs)
        if (queue.isEmpty()) return@withContext true
        // Replay each entry. If a call fails (still offline, or an error answer),
        // note it and go on with the next one.
        var delivered = true
        for (entry in queue) {
            try {
                if (!RetrofitClient.api.setProgress(
                    token,
                    ProgressSetRequest(videoId = entry.videoId, positionSeconds = entry.positionSeconds)
                ).isSuccessful) delivered = false
            } catch (_: Exception) {
                // The entry stays queued.
                delivered = false
            }
        }
        delivered
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun loadQueue(prefs: SharedPreferences): List<Entry> {
        val json = prefs.getString(KEY_QUEUE, "[]") ?: "[]"
        // Malformed JSON or an entry without "v" or "p" turns the whole queue empty, and the next
        // save overwrites the stored string. Entries without "r" load with a runtime of 0.
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map {
                val obj = arr.getJSONObject(it)
                Entry(
                    videoId = obj.getInt("v"),
                    positionSeconds = obj.getInt("p"),
                    runtimeSeconds = obj.optInt("r", 0)
                )
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun saveQueue(prefs: SharedPreferences, queue: List<Entry>) {
        val arr = JSONArray()
        for (e in queue) {
            arr.put(JSONObject().apply {
                put("v", e.videoId)
                put("p", e.positionSeconds)
                put("r", e.runtimeSeconds)
            })
        }
        // apply() writes to disk asynchronously, but the in-memory prefs update at once, so the
        // next loadQueue sees this queue.
        prefs.edit().putString(KEY_QUEUE, arr.toString()).apply()
    }
}
