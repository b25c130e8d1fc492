/*
 * Runs an incremental sync and announces any changes. It reads the last sync time from
 * PersistentCache, asks the server for changes since then, applies them to the cache, stores the
 * server's time and emits a SyncEvent when anything changed. An unsuccessful response, a missing
 * or unsuccessful body, missing data or any exception ends the run quietly.
 */
package com.tormevan.app.data.sync

import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.remote.RetrofitClient
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Gerenciador central de sincronização incremental.
 *
 * As alterações são publicadas num SharedFlow para quem as observa.
 */
object SyncManager {

    /**
     * tryEmit never suspends: up to 10 events can wait for slow collectors, beyond that they are
     * dropped, and with no replay a late collector misses earlier events.
     */
    private val _syncEvents = MutableSharedFlow<SyncEvent>(extraBufferCapacity = 10)
    val syncEvents = _syncEvents

    /** Executa uma sincronização incremental contra o servidor. */
    suspend fun runSync(token: String?) {
        try {
            val since   = PersistentCache.getLastSyncTime()
            val resp    = RetrofitClient.api.sync(token, since)
            if (!resp.isSuccessful) return
            val body    = resp.body()?.takeIf { it.success } ?: return
            val data    = body.data ?: return

            PersistentCache.applyDeltas(
                updated         = data.updated,
                deletedMovies   = data.deletedMovies,
                deletedSeries   = data.deletedSeries,
                deletedEpisodes = data.deletedEpisodes
            )
            // Saved only after applyDeltas returns, so if applyDeltas throws, the next run asks
            // again from the old time.
            PersistentCache.setLastSyncTime(data.serverTime)

            val hasChanges = data.updated.isNotEmpty()
                || data.episodesUpdated.isNotEmpty()
                || data.deletedMovies.isNotEmpty()
                || data.deletedSeries.isNotEmpty()
                || data.deletedEpisodes.isNotEmpty()

            if (hasChanges) {
                // Only the deleted movie and series ids travel in the event; the updated lists
                // stay at their empty defaults even when changes came from updates.
                _syncEvents.tryEmit(SyncEvent(
                    hasChanges    = true,
                    deletedMovies = data.deletedMovies,
                    deletedSeries = data.deletedSeries
                ))
            }
        } catch (_: Exception) {
            // Silencioso — cache existente é mantido
        }
    }
}
