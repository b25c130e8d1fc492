package com.tormevan.app.data.remote

import com.tormevan.app.data.model.ApiResponse
import com.tormevan.app.data.model.AuthResult
import com.tormevan.app.data.model.CatalogCheckItem
import com.tormevan.app.data.model.ContinueItem
import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.model.HomeData
import com.tormevan.app.data.model.LiveEpg
import com.tormevan.app.data.model.LiveTvData
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.MediaPage
import com.tormevan.app.data.model.NotificationPage
import com.tormevan.app.data.model.Plan
import com.tormevan.app.data.model.ProgressData
import com.tormevan.app.data.model.ProgressSetRequest
import com.tormevan.app.data.model.RedeemResult
import com.tormevan.app.data.model.Season
import com.tormevan.app.data.model.Subscription
import com.tormevan.app.data.model.SyncResponse
import com.tormevan.app.data.model.TmdbSearchResult
import com.tormevan.app.data.model.UnreadCount
import com.tormevan.app.data.model.UserProfile
import com.tormevan.app.data.model.VideoItem
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The backend's HTTP API. The token of the session travels in the Authorization header. */
@JvmSuppressWildcards
interface TormevanApi {

    @POST("auth/login")
    suspend fun login(@Body body: Map<String, String>): Response<ApiResponse<AuthResult>>

    @POST("auth/register")
    suspend fun register(@Body body: Map<String, String>): Response<ApiResponse<AuthResult>>

    @GET("home")
    suspend fun getHome(): Response<ApiResponse<HomeData>>

    @GET("movies")
    suspend fun getMovies(
        @Query("page") page: Int,
        @Query("genre") genre: String?,
        @Query("year_from") yearFrom: Int?,
        @Query("year_to") yearTo: Int?,
        @Query("sort") sort: String?
    ): Response<ApiResponse<MediaPage>>

    @GET("series")
    suspend fun getSeries(
        @Query("page") page: Int,
        @Query("genre") genre: String?,
        @Query("year_from") yearFrom: Int?,
        @Query("year_to") yearTo: Int?,
        @Query("sort") sort: String?
    ): Response<ApiResponse<MediaPage>>

    @GET("nationals")
    suspend fun getNationals(@Query("page") page: Int): Response<ApiResponse<MediaPage>>

    @GET("search")
    suspend fun search(@Query("q") query: String): Response<ApiResponse<MediaPage>>

    @GET("media/{id}")
    suspend fun getMedia(@Path("id") id: Int): Response<ApiResponse<Media>>

    @GET("media/{id}/seasons")
    suspend fun getSeasons(@Path("id") mediaId: Int): Response<ApiResponse<List<Season>>>

    @GET("seasons/{id}/episodes")
    suspend fun getEpisodes(@Path("id") seasonId: Int): Response<ApiResponse<List<Episode>>>

    @GET("videos")
    suspend fun getVideos(
        @Query("post_id") postId: Int,
        @Query("episode_id") episodeId: Int?
    ): Response<ApiResponse<List<VideoItem>>>

    @GET("live/channels")
    suspend fun getLiveChannels(): Response<ApiResponse<LiveTvData>>

    @GET("live/channels/{id}/epg")
    suspend fun getLiveEpg(@Path("id") channelId: Int): Response<ApiResponse<List<LiveEpg>>>

    @GET("notifications")
    suspend fun getNotifications(
        @Header("Authorization") token: String,
        @Query("page") page: Int
    ): Response<ApiResponse<NotificationPage>>

    @GET("notifications/unread-count")
    suspend fun getUnreadCount(@Header("Authorization") token: String): Response<ApiResponse<UnreadCount>>

    @POST("notifications/{id}/read")
    suspend fun markNotificationRead(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): Response<ApiResponse<Any>>

    @POST("notifications/read-all")
    suspend fun markAllNotificationsRead(@Header("Authorization") token: String): Response<ApiResponse<Any>>

    @GET("plans")
    suspend fun getPlans(): Response<ApiResponse<List<Plan>>>

    @GET("subscription")
    suspend fun getSubscription(@Header("Authorization") token: String): Response<ApiResponse<Subscription>>

    @GET("profile")
    suspend fun getProfile(@Header("Authorization") token: String): Response<ApiResponse<UserProfile>>

    @POST("redeem")
    suspend fun redeemCode(
        @Header("Authorization") token: String,
        @Body body: Map<String, String>
    ): Response<ApiResponse<RedeemResult>>

    @GET("tmdb/search")
    suspend fun tmdbSearch(
        @Query("q") query: String,
        @Query("type") type: String
    ): Response<ApiResponse<TmdbSearchResult>>

    @POST("catalog/check")
    suspend fun catalogCheck(
        @Header("Authorization") token: String,
        @Body body: Map<String, List<Int>>
    ): Response<ApiResponse<Map<String, CatalogCheckItem>>>

    @POST("requests")
    suspend fun sendRequest(
        @Header("Authorization") token: String,
        @Body body: Map<String, Any?>
    ): Response<ApiResponse<Any>>

    @GET("continue-watching")
    suspend fun getContinueWatching(@Header("Authorization") token: String): Response<ApiResponse<List<ContinueItem>>>

    @GET("progress")
    suspend fun getProgress(
        @Header("Authorization") token: String,
        @Query("video_id") videoId: Int
    ): Response<ApiResponse<ProgressData>>

    @POST("progress")
    suspend fun setProgress(
        @Header("Authorization") token: String,
        @Body body: ProgressSetRequest
    ): Response<ApiResponse<Any>>

    @GET("sync")
    suspend fun sync(
        @Header("Authorization") token: String?,
        @Query("since") since: Long
    ): Response<ApiResponse<SyncResponse>>

    @POST("fcm/register")
    suspend fun registerFcmToken(
        @Header("Authorization") apiToken: String,
        @Query("fcm_token") fcmToken: String
    ): Response<ApiResponse<Any>>
}
