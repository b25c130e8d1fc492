/*
 * Gives every Robolectric test a fake backend and a fresh session. Before each test a
 * MockWebServer starts with a dispatcher that records each request and answers it from a route
 * map. The system property named by RetrofitClient.BASE_URL_PROPERTY is pointed at the server's
 * /api/ URL. Subclasses register routes with on(), build answers with ok() and fail(), sign in
 * through login(), and drive the main looper with waitUntil(), waitFor() and idle().
 */
package com.tormevan.app

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.google.gson.Gson
import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.cache.SessionCache
import com.tormevan.app.data.remote.RetrofitClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the tests: a MockWebServer answers as the backend from each test's routes, the caches
 * start empty and the device is online.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val server = MockWebServer()
    /**
     * The dispatcher appends from the server's threads while tests read on the test thread, so a
     * copy-on-write list lets reads iterate during writes.
     */
    protected val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Keyed as "METHOD /encoded/path", so registering the same key again replaces the earlier
     * answer.
     */
    private val routes = mutableMapOf<String, (RecordedRequest) -> MockResponse>()
    protected val gson = Gson()
    protected lateinit var app: Application

    @Before
    fun startBackend() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                val key = "${request.method} ${request.requestUrl!!.encodedPath}"
                // Any call without a route gets a 404 with a success=false envelope rather than
                // hanging.
                return routes[key]?.invoke(request) ?: fail(404, "Não encontrado")
            }
        }
        server.start()
        // server.url() needs a started server, so start() must come first.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url("/api/").toString())
        app = RuntimeEnvironment.getApplication()
        PersistentCache.init(app)
        SessionCache.clear()
        // setOnline reads the ConnectivityManager from app, so it must follow the assignment
        // above.
        setOnline(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun stopBackend() {
        server.shutdown()
    }

    /** Answers `"GET /api/home"` (method and path, query left out) with [response]. */
    protected fun on(route: String, response: (RecordedRequest) -> MockResponse) {
        routes[route] = response
    }

    protected fun on(route: String, data: Any?) = on(route) { ok(data) }

    /**
     * The body is {"success":true,"data":…}; the status stays at MockResponse's default.
     */
    protected fun ok(data: Any?): MockResponse =
        MockResponse().setBody(gson.toJson(mapOf("success" to true, "data" to data)))

    protected fun fail(code: Int, message: String): MockResponse =
        MockResponse().setResponseCode(code).setBody(gson.toJson(mapOf("success" to false, "message" to message)))

    /** Requests made to [path] (e.g. "/api/sync"), in order. */
    protected fun requestsTo(path: String) = requests.filter { it.requestUrl!!.encodedPath == path }

    /**
     * The plan's label is its id with the first letter raised, so "premium" is saved as "Premium"
     * with status "active".
     */
    protected fun login(token: String = "tok", name: String = "Ana", plan: String? = null) {
        SessionManager(app).apply {
            this.token = token
            userName = name
            userEmail = "ana@example.com"
            if (plan != null) savePlan(plan, plan.replaceFirstChar { it.uppercase() }, "active")
        }
    }

    protected fun setOnline(online: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        // When offline, the capabilities are left without INTERNET and are still set on the active
        // network.
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper, moving its clock on, until [condition] holds; fails after 10 s. */
    protected fun waitUntil(message: String = "condition", condition: () -> Boolean) {
        // The deadline is in real time, while each pass moves the looper clock 20 ms and sleeps 10
        // ms so server and network threads can deliver.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $message")
            Thread.sleep(10)
        }
    }

    /** Runs the main looper as [waitUntil] does for [ms] of real time, e.g. until a late answer is in. */
    protected fun waitFor(ms: Long) = (System.currentTimeMillis() + ms).let { end -> waitUntil("time") { System.currentTimeMillis() > end } }

    /**
     * This runs only the tasks already due, without moving the clock.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
