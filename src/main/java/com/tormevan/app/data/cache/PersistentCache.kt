package com.tormevan.app.data.cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormevan.app.data.model.HomeData
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.MediaPage
import com.tormevan.app.data.model.Season
import java.lang.reflect.Type

/**
 * Cache kept on disk between runs: the home rows, the catalog pages of the movies and series tabs,
 * media details and seasons, and the time of the last incremental sync. The repository reads
 * through it; pushes and syncs invalidate or replace its entries. Before [init] it holds entries
 * in memory only.
 */
object PersistentCache {

    private const val PREFS_NAME = "tormevan_cache"
    private const val KEY_LAST_SYNC = "last_sync_time"
    private const val HOME = "home"
    private const val MOVIES = "movies:"
    private const val SERIES = "series:"
    private const val DETAIL = "detail:"
    private const val SEASONS = "seasons:"

    private val gson = Gson()
    private val pageType: Type = object : TypeToken<MediaPage>() {}.type
    private val seasonsType: Type = object : TypeToken<List<Season>>() {}.type

    private var prefs: SharedPreferences? = null
    private val entries = mutableMapOf<String, String>()
    private var lastSyncTime = 0L

    /** Loads the stored entries of this app's cache. */
    @Synchronized
    fun init(context: Context) {
        val p = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs = p
        entries.clear()
        p.all.forEach { (key, value) -> if (value is String) entries[key] = value }
        lastSyncTime = p.getLong(KEY_LAST_SYNC, 0L)
    }

    @Synchronized
    fun getLastSyncTime(): Long = lastSyncTime

    @Synchronized
    fun setLastSyncTime(time: Long) {
        lastSyncTime = time
        prefs?.edit()?.putLong(KEY_LAST_SYNC, time)?.apply()
    }

    fun getHome(): HomeData? = read(HOME, HomeData::class.java)
    fun putHome(data: HomeData) = write(HOME, data)

    fun getMoviesPage(query: String): MediaPage? = read(MOVIES + query, pageType)
    fun putMoviesPage(query: String, page: MediaPage) = write(MOVIES + query, page)

    fun getSeriesPage(query: String): MediaPage? = read(SERIES + query, pageType)
    fun putSeriesPage(query: String, page: MediaPage) = write(SERIES + query, page)

    fun getDetail(id: Int): Media? = read(DETAIL + id, Media::class.java)
    fun putDetail(media: Media) = write(DETAIL + media.id, media)

    fun getSeasons(mediaId: Int): List<Season>? = read(SEASONS + mediaId, seasonsType)
    fun putSeasons(mediaId: Int, seasons: List<Season>) = write(SEASONS + mediaId, seasons)

    fun invalidateHome() = remove { it == HOME }
    fun invalidateMovies() = remove { it.startsWith(MOVIES) }
    fun invalidateSeries() = remove { it.startsWith(SERIES) }
    fun invalidateDetail(id: Int) = remove { it == DETAIL + id }
    fun invalidateSeasons(mediaId: Int) = remove { it == SEASONS + mediaId }

    /**
     * Applies a sync's changes: updated titles replace their cached copies (detail, catalog pages,
     * home rows); deleted titles leave every entry; deleted episodes drop the in-memory episode
     * lists.
     */
    @Synchronized
    fun applyDeltas(
        updated: List<Media>,
        deletedMovies: List<Int>,
        deletedSeries: List<Int>,
        deletedEpisodes: List<Int>
    ) {
        val deleted = (deletedMovies + deletedSeries).toSet()
        val byId = updated.associateBy { it.id }
        fun fix(list: List<Media>) = list.filter { it.id !in deleted }.map { byId[it.id] ?: it }

        getHome()?.let { h ->
            putHome(h.copy(
                slider = fix(h.slider), trending = fix(h.trending), movies = fix(h.movies),
                series = fix(h.series), action = fix(h.action), romance = fix(h.romance),
                scifi = fix(h.scifi), family = fix(h.family), comedy = fix(h.comedy),
                thriller = fix(h.thriller)
            ))
        }
        entries.keys.filter { it.startsWith(MOVIES) || it.startsWith(SERIES) }.forEach { key ->
            read<MediaPage>(key, pageType)?.let { write(key, it.copy(items = fix(it.items))) }
        }
        updated.forEach { media -> if (entries.containsKey(DETAIL + media.id)) putDetail(media) }
        deleted.forEach { id -> invalidateDetail(id) }
        deletedSeries.forEach { id -> invalidateSeasons(id) }
        if (deletedEpisodes.isNotEmpty()) SessionCache.clear()
    }

    @Synchronized
    private fun <T> read(key: String, type: Type): T? =
        entries[key]?.let { runCatching { gson.fromJson<T>(it, type) }.getOrNull() }

    @Synchronized
    private fun write(key: String, value: Any) {
        val json = gson.toJson(value)
        entries[key] = json
        prefs?.edit()?.putString(key, json)?.apply()
    }

    @Synchronized
    private fun remove(match: (String) -> Boolean) {
        val keys = entries.keys.filter(match)
        keys.forEach { entries.remove(it) }
        prefs?.edit()?.apply { keys.forEach { remove(it) } }?.apply()
    }
}
