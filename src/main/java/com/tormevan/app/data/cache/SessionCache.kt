package com.tormevan.app.data.cache

import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.model.VideoItem
import java.util.concurrent.ConcurrentHashMap

/**
 * Cache for the running session only: episode lists by season and video lists by title and
 * episode. Pushes and syncs clear it.
 */
object SessionCache {

    val episodes = ConcurrentHashMap<Int, List<Episode>>()
    val videos = ConcurrentHashMap<String, List<VideoItem>>()

    fun clear() {
        episodes.clear()
        videos.clear()
    }
}
