package com.tormevan.app.data.model

/**
 * Objects of the backend's JSON. Field names are the JSON keys, as Gson reads them.
 */

/** Envelope of every answer: `{"success": true, "data": ..., "message": ...}`. */
data class ApiResponse<T>(
    val success: Boolean,
    val data: T? = null,
    val message: String? = null
)

/** A movie or a series. [type] is "movie" or "serie"; [runtime] is in minutes. */
data class Media(
    val id: Int,
    val title: String,
    val type: String,
    val release_date: String? = null,
    val vote_average: Double? = null,
    val image: String? = null,
    val cover: String? = null,
    val overview: String? = null,
    val runtime: Int? = null,
    val upcoming: Int = 0
)

/** One page of a catalog list, of search results or of national titles. */
data class MediaPage(
    val items: List<Media>,
    val page: Int = 1,
    val totalPages: Int = 1
)

/** The rows of the home screen. */
data class HomeData(
    val slider: List<Media> = emptyList(),
    val trending: List<Media> = emptyList(),
    val movies: List<Media> = emptyList(),
    val series: List<Media> = emptyList(),
    val action: List<Media> = emptyList(),
    val romance: List<Media> = emptyList(),
    val scifi: List<Media> = emptyList(),
    val family: List<Media> = emptyList(),
    val comedy: List<Media> = emptyList(),
    val thriller: List<Media> = emptyList()
)

data class Season(val id: Int, val title: String? = null)

/** [runtime] reads like "45 min". */
data class Episode(
    val id: Int,
    val title: String? = null,
    val titleNumber: Int,
    val overview: String? = null,
    val runtime: String? = null,
    val image: String? = null
)

data class VideoItem(val id: Int, val url: String)

/**
 * One title in "continue watching". For a series, [seriePostId] is the series and [contentId]
 * the episode; for a movie, [postId] and [contentId] are the movie.
 */
data class ContinueItem(
    val postId: Int,
    val seriePostId: Int? = null,
    val type: String,
    val title: String,
    val image: String? = null,
    val updatedAt: String,
    val lastVideoId: Int,
    val contentId: Int,
    val seasonId: Int? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val episodeTitle: String? = null,
    val positionSeconds: Int = 0,
    val durationSeconds: Int = 0
)

data class ProgressData(val videoId: Int, val positionSeconds: Int)

data class ProgressSetRequest(val videoId: Int, val positionSeconds: Int)

/** Changes since a time; [serverTime] (epoch millis) is the `since` of the next sync. */
data class SyncResponse(
    val updated: List<Media> = emptyList(),
    val deletedMovies: List<Int> = emptyList(),
    val deletedSeries: List<Int> = emptyList(),
    val deletedEpisodes: List<Int> = emptyList(),
    val episodesUpdated: List<Int> = emptyList(),
    val serverTime: Long
)

data class UserProfile(
    val username: String,
    val fullName: String,
    val email: String,
    val avatar: String? = null
)

/** The subscription of the user; [status] is "active" only while it is paid and valid. */
data class Subscription(
    val planSlug: String,
    val planName: String,
    val status: String,
    val amountPaid: Double = 0.0,
    val expiresAt: String = ""
)

/** A session opened by login or register. */
data class AuthResult(
    val token: String,
    val user: UserProfile,
    val subscription: Subscription? = null
)

data class PlanFeature(val label: String, val disabled: Boolean = false)

data class Plan(
    val slug: String,
    val name: String,
    val price: Double,
    val features: List<PlanFeature> = emptyList()
)

data class RedeemResult(val planName: String, val expiresAt: String)

/** A title of the external title database; [mediaType] is "movie" or "tv". */
data class TmdbResult(
    val tmdbId: Int,
    val name: String,
    val mediaType: String,
    val image: String? = null,
    val year: String = "",
    val vote: Double? = null
)

data class TmdbSearchResult(val results: List<TmdbResult>)

data class CatalogCheckItem(
    val upcoming: Boolean = false,
    val available: Boolean = false,
    val requested: Boolean = false
)

data class LiveChannel(
    val id: Int,
    val name: String,
    val category: String,
    val streamUrl: String,
    val logo: String? = null,
    val currentProgram: String? = null
)

data class LiveTvData(
    val categories: List<String>,
    val channels: List<LiveChannel>
)

/** A programme of the guide; both times are ISO-8601 instants. */
data class LiveEpg(val startTime: String, val endTime: String, val title: String)

/**
 * An entry of the notification centre. [actionId] is the title it opens; [status] "lido" marks it
 * read.
 */
data class AppNotification(
    val id: Int,
    val title: String? = null,
    val message: String = "",
    val image: String? = null,
    val created: String = "",
    val type: String = "movie",
    val status: String = "",
    val actionId: Int? = null
) {
    val isRead: Boolean get() = status == "lido"
    val isSerie: Boolean get() = type.equals("serie", true) || type.equals("series", true)
}

data class NotificationPage(
    val items: List<AppNotification>,
    val page: Int,
    val totalPages: Int
)

data class UnreadCount(val count: Int)
