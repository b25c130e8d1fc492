package com.tormevan.app.data.repository

import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.cache.SessionCache
import com.tormevan.app.data.model.ApiResponse
import com.tormevan.app.data.model.AuthResult
import com.tormevan.app.data.model.CatalogCheckItem
import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.model.HomeData
import com.tormevan.app.data.model.LiveEpg
import com.tormevan.app.data.model.LiveTvData
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.MediaPage
import com.tormevan.app.data.model.NotificationPage
import com.tormevan.app.data.model.Plan
import com.tormevan.app.data.model.RedeemResult
import com.tormevan.app.data.model.Season
import com.tormevan.app.data.model.Subscription
import com.tormevan.app.data.model.TmdbSearchResult
import com.tormevan.app.data.model.UserProfile
import com.tormevan.app.data.model.VideoItem
import com.tormevan.app.data.remote.RetrofitClient
import com.tormevan.app.data.remote.TormevanApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

/**
 * The app's access to the backend. Every call moves to the IO dispatcher itself and returns a
 * Result; a failed HTTP call keeps its status in the message ("HTTP 404: ..."). Home, catalog
 * pages, details and seasons are read through [PersistentCache]; episodes and videos through
 * [SessionCache].
 */
class TormevanRepository {

    suspend fun login(email: String, password: String): Result<AuthResult> =
        call { login(mapOf("email" to email, "password" to password)) }

    suspend fun register(name: String, email: String, password: String): Result<AuthResult> =
        call { register(mapOf("name" to name, "email" to email, "password" to password)) }

    suspend fun getHome(): Result<HomeData> =
        readThrough(PersistentCache.getHome(), PersistentCache::putHome) { getHome() }

    suspend fun getMovies(
        page: Int, genre: String? = null, yearFrom: Int? = null, yearTo: Int? = null, sort: String? = null
    ): Result<MediaPage> {
        val key = listOf(page, genre, yearFrom, yearTo, sort).joinToString("|")
        return readThrough(PersistentCache.getMoviesPage(key), { PersistentCache.putMoviesPage(key, it) }) {
            getMovies(page, genre, yearFrom, yearTo, sort)
        }
    }

    suspend fun getSeries(
        page: Int, genre: String? = null, yearFrom: Int? = null, yearTo: Int? = null, sort: String? = null
    ): Result<MediaPage> {
        val key = listOf(page, genre, yearFrom, yearTo, sort).joinToString("|")
        return readThrough(PersistentCache.getSeriesPage(key), { PersistentCache.putSeriesPage(key, it) }) {
            getSeries(page, genre, yearFrom, yearTo, sort)
        }
    }

    suspend fun getNationals(page: Int): Result<MediaPage> = call { getNationals(page) }

    suspend fun search(query: String): Result<MediaPage> = call { search(query) }

    suspend fun getMedia(id: Int): Result<Media> =
        readThrough(PersistentCache.getDetail(id), PersistentCache::putDetail) { getMedia(id) }

    suspend fun getSeasons(mediaId: Int): Result<List<Season>> =
        readThrough(PersistentCache.getSeasons(mediaId), { PersistentCache.putSeasons(mediaId, it) }) { getSeasons(mediaId) }

    suspend fun getEpisodes(seasonId: Int): Result<List<Episode>> =
        readThrough(SessionCache.episodes[seasonId], { SessionCache.episodes[seasonId] = it }) { getEpisodes(seasonId) }

    /** The videos of a movie, or of one of its episodes when [episodeId] is given. */
    suspend fun getVideos(mediaId: Int, episodeId: Int? = null): Result<List<VideoItem>> {
        val key = "$mediaId:$episodeId"
        return readThrough(SessionCache.videos[key], { SessionCache.videos[key] = it }) { getVideos(mediaId, episodeId) }
    }

    suspend fun getLiveChannels(): Result<LiveTvData> = call { getLiveChannels() }

    suspend fun getLiveEpg(channelId: Int): Result<List<LiveEpg>> = call { getLiveEpg(channelId) }

    suspend fun getNotifications(token: String, page: Int): Result<NotificationPage> =
        call { getNotifications(token, page) }

    suspend fun markNotificationRead(token: String, id: Int): Result<Unit> =
        send { markNotificationRead(token, id) }.map { }

    suspend fun markAllNotificationsRead(token: String): Result<Unit> =
        send { markAllNotificationsRead(token) }.map { }

    suspend fun getPlans(): Result<List<Plan>> = call { getPlans() }

    suspend fun getSubscription(token: String): Result<Subscription> = call { getSubscription(token) }

    suspend fun getProfile(token: String): Result<UserProfile> = call { getProfile(token) }

    suspend fun redeemCode(token: String, code: String): Result<RedeemResult> =
        call { redeemCode(token, mapOf("code" to code)) }

    /** [type] is "movie" or "tv". */
    suspend fun tmdbSearch(query: String, type: String): Result<TmdbSearchResult> =
        call { tmdbSearch(query, type) }

    /** Catalog state of each title, keyed by its tmdbId as text. */
    suspend fun catalogCheck(token: String, tmdbIds: List<Int>): Result<Map<String, CatalogCheckItem>> =
        call { catalogCheck(token, mapOf("tmdb_ids" to tmdbIds)) }

    suspend fun sendRequest(
        token: String, tmdbId: Int, mediaType: String, name: String, image: String?
    ): Result<Unit> = send {
        sendRequest(token, mapOf("tmdb_id" to tmdbId, "media_type" to mediaType, "name" to name, "image" to image))
    }.map { }

    /** The cached value when there is one, else the server's answer, which is then stored. */
    private suspend fun <T : Any> readThrough(
        cached: T?, store: (T) -> Unit, fetch: suspend TormevanApi.() -> Response<ApiResponse<T>>
    ): Result<T> = cached?.let { Result.success(it) } ?: call(fetch).onSuccess(store)

    private suspend fun <T> call(block: suspend TormevanApi.() -> Response<ApiResponse<T>>): Result<T> =
        send(block).mapCatching { it ?: throw IOException("Resposta vazia do servidor") }

    private suspend fun <T> send(block: suspend TormevanApi.() -> Response<ApiResponse<T>>): Result<T?> =
        withContext(Dispatchers.IO) {
            try {
                val resp = RetrofitClient.api.block()
                val body = resp.body()
                when {
                    !resp.isSuccessful -> Result.failure(IOException("HTTP ${resp.code()}: ${errorMessage(resp)}"))
                    body == null || !body.success -> Result.failure(IOException(body?.message ?: "Resposta inválida"))
                    else -> Result.success(body.data)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    private fun errorMessage(resp: Response<*>): String =
        runCatching { JSONObject(resp.errorBody()!!.string()).optString("message") }.getOrNull()
            ?: resp.message()
}
