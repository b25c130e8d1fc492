package com.tormevan.app.ui.downloads

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Gestor singleton de descargas activas.
 * Cada cambio se aplica bajo un lock sobre el último mapa y se publica con postValue() — safe desde hilos IO.
 */
object DownloadQueue {

    data class ActiveDownload(
        val videoId: Int,
        val episodeId: Int = 0,
        val title: String,
        val subtitle: String,
        val thumbUrl: String,
        val progress: Int,
        val speedKbps: Long = 0L,
        val remainingSecs: Long = -1L,
        val downloaded: Long = 0L,
        val total: Long = -1L
    )

    private val _active = MutableLiveData<Map<Int, ActiveDownload>>(emptyMap())
    val active: LiveData<Map<Int, ActiveDownload>> = _active

    /** The latest map, which every change builds on and the readers below answer from. */
    @Volatile
    private var current: Map<Int, ActiveDownload> = emptyMap()

    /**
     * Replaces any entry with the same videoId and resets progress to 0.
     */
    fun start(videoId: Int, episodeId: Int = 0, title: String, subtitle: String, thumbUrl: String) {
        post { it[videoId] = ActiveDownload(videoId, episodeId, title, subtitle, thumbUrl, 0) }
    }

    /**
     * Passing 0 matches every download started without an episode id.
     */
    fun isDownloadingEpisode(episodeId: Int): Boolean {
        return current.values.any { it.episodeId == episodeId }
    }

    fun getActiveByEpisodeId(episodeId: Int): ActiveDownload? {
        return current.values.find { it.episodeId == episodeId }
    }

    /**
     * Updates for an id with no entry are dropped, so start must come first.
     */
    fun updateProgress(videoId: Int, pct: Int, speedKbps: Long = 0L, remainingSecs: Long = -1L, downloaded: Long = 0L, total: Long = -1L) {
        post { m ->
            m[videoId]?.let {
                m[videoId] = it.copy(progress = pct, speedKbps = speedKbps, remainingSecs = remainingSecs, downloaded = downloaded, total = total)
            }
        }
    }

    fun finish(videoId: Int) {
        post { it.remove(videoId) }
    }

    fun error(videoId: Int) {
        post { m ->
            m[videoId]?.let { m[videoId] = it.copy(progress = -1) }
        }
        // The failed entry, with progress -1, stays visible for 3 seconds and is then removed on
        // the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ post { it.remove(videoId) } }, 3_000L)
    }

    fun isDownloading(videoId: Int) = current.containsKey(videoId)

    /**
     * Each call copies the latest map under the lock, edits the copy and posts the whole map, so every
     * change builds on the one before it, whatever thread it comes from, and observers never see a
     * map change in place.
     */
    @Synchronized
    private fun post(block: (MutableMap<Int, ActiveDownload>) -> Unit) {
        val m = current.toMutableMap()
        block(m)
        current = m
        _active.postValue(m)
    }
}
