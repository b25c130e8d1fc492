/*
 * Keeps the downloads list as one JSON array string in private shared preferences. Reads parse
 * that array into DownloadItem objects. Save and delete load the whole list, change it in memory
 * and write the full array back. deleteExpired also removes each expired file from disk before
 * dropping its entry.
 */
package com.tormevan.app.ui.downloads

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object DownloadStorage {
    private const val PREFS_NAME = "tormevan_downloads"
    private const val KEY_LIST = "download_list"

    fun getAll(context: Context): List<DownloadItem> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // getString can return null for a stored null, so both paths fall back to an empty array.
        val json = JSONArray(prefs.getString(KEY_LIST, "[]") ?: "[]")
        val list = mutableListOf<DownloadItem>()
        for (i in 0 until json.length()) {
            // An entry with a missing or mistyped required field is skipped, not fatal; it stays
            // stored until the next save or delete rewrites the list without it.
            runCatching { list.add(fromJson(json.getJSONObject(i))) }
        }
        return list
    }

    /**
     * Entries stored without episodeId read back as 0, so asking for 0 returns the first such
     * entry.
     */
    fun getByEpisodeId(context: Context, episodeId: Int): DownloadItem? {
        return getAll(context).firstOrNull { it.episodeId == episodeId }
    }

    fun getByVideoId(context: Context, videoId: Int): DownloadItem? {
        return getAll(context).firstOrNull { it.videoId == videoId }
    }

    fun save(context: Context, item: DownloadItem) {
        val list = getAll(context).toMutableList()
        // Keeps ids unique; a re-saved item moves to the end of the list.
        list.removeAll { it.id == item.id }   // replace if exists
        list.add(item)
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = JSONArray()
        for (d in list) json.put(toJson(d))
        // apply updates the in-memory preferences at once, so a following getAll already sees this
        // list while the disk write finishes later.
        prefs.edit().putString(KEY_LIST, json.toString()).apply()
    }

    fun delete(context: Context, id: String) {
        val list = getAll(context).filter { it.id != id }
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = JSONArray()
        for (d in list) json.put(toJson(d))
        prefs.edit().putString(KEY_LIST, json.toString()).apply()
    }

    fun deleteAll(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().remove(KEY_LIST).apply()
    }

    fun deleteExpired(context: Context) {
        val now = System.currentTimeMillis()
        // Strictly earlier than now, so an item expiring at this exact millisecond is kept.
        val expired = getAll(context).filter { it.expiresAt < now }
        // The entry is dropped whether or not the file deletion succeeded, and each delete
        // re-reads and rewrites the full list.
        expired.forEach { File(it.localPath).delete(); delete(context, it.id) }
    }

    private fun toJson(d: DownloadItem): JSONObject = JSONObject().apply {
        put("id", d.id); put("videoId", d.videoId); put("episodeId", d.episodeId)
        put("mediaId", d.mediaId); put("title", d.title); put("subtitle", d.subtitle)
        put("seriesTitle", d.seriesTitle); put("seasonIndex", d.seasonIndex)
        put("thumbUrl", d.thumbUrl); put("localPath", d.localPath)
        put("fileSizeBytes", d.fileSizeBytes); put("quality", d.quality)
        put("downloadedAt", d.downloadedAt); put("expiresAt", d.expiresAt)
        put("runtimeSeconds", d.runtimeSeconds)
    }

    /**
     * Missing optional fields get defaults; expiresAt falls back to downloadedAt plus seven days,
     * so downloadedAt 1000 gives 604801000.
     */
    private fun fromJson(o: JSONObject): DownloadItem = DownloadItem(
        id = o.getString("id"),
        videoId = o.getInt("videoId"),
        episodeId = o.optInt("episodeId", 0),
        mediaId = o.getInt("mediaId"),
        title = o.getString("title"),
        subtitle = o.getString("subtitle"),
        seriesTitle = o.optString("seriesTitle", ""),
        seasonIndex = o.optInt("seasonIndex", 0),
        thumbUrl = o.getString("thumbUrl"),
        localPath = o.getString("localPath"),
        fileSizeBytes = o.getLong("fileSizeBytes"),
        quality = o.getString("quality"),
        downloadedAt = o.getLong("downloadedAt"),
        expiresAt = o.optLong("expiresAt", o.getLong("downloadedAt") + (7L * 24 * 60 * 60 * 1000)),
        runtimeSeconds = o.optInt("runtimeSeconds", 0)
    )
}
