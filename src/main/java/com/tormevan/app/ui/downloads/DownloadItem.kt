package com.tormevan.app.ui.downloads

/**
 * One already-downloaded episode the user can play back.
 *
 * The display strings (title, subtitle, seriesTitle, seasonIndex) are
 * stored with the item together with the `mediaId` and `episodeId`.
 */
data class DownloadItem(
    val id: String,
    val videoId: Int,
    val episodeId: Int,
    val mediaId: Int,
    val title: String,
    val subtitle: String,
    /** Series name. Empty for movies. */
    val seriesTitle: String = "",
    /** Season number, 0 if unknown / movie. */
    val seasonIndex: Int = 0,
    val thumbUrl: String,
    val localPath: String,
    val fileSizeBytes: Long,
    val quality: String,
    val downloadedAt: Long,
    /** Wall-clock millis after which this file is considered expired (7 days). */
    val expiresAt: Long = downloadedAt + 604_800_000L,
    /** Episode runtime in seconds, 0 if unknown. */
    val runtimeSeconds: Int = 0,
)
