package com.tormevan.app.data.remote

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the API client. The base URL is a setting: the system property `tormevan.api.url`
 * (default http://localhost:8080/api/). The client is rebuilt when the setting changes.
 */
object RetrofitClient {

    const val BASE_URL_PROPERTY = "tormevan.api.url"
    private const val DEFAULT_BASE_URL = "http://localhost:8080/api/"

    private var current: Pair<String, TormevanApi>? = null

    val api: TormevanApi
        @Synchronized get() {
            val url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).let { if (it.endsWith("/")) it else "$it/" }
            current?.let { (builtFor, api) -> if (builtFor == url) return api }
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            val api = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TormevanApi::class.java)
            current = url to api
            return api
        }
}
