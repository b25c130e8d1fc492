/*
 * Checks where SplashActivity sends the user with and without a stored session. It also checks
 * that LoginActivity and RegisterActivity refuse bad input before any request, report server
 * errors and store the returned AuthResult through SessionManager before MainActivity opens.
 * Started activities are read from Robolectric's record of started intents rather than being run.
 * For the last splash case, the Choreographer is paused so the splash animation advances only with
 * the looper clock, which lets the test leave the splash mid-animation.
 */
package com.tormevan.app

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.tormevan.app.data.model.AuthResult
import com.tormevan.app.data.model.Subscription
import com.tormevan.app.data.model.UserProfile
import com.tormevan.app.ui.login.LoginActivity
import com.tormevan.app.ui.login.RegisterActivity
import com.tormevan.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The splash's routing, login and registration. */
class StartTest : AppTest() {

    /**
     * The server's reply to both login and registration; its token and name are what the session
     * must hold afterwards.
     */
    private val auth = AuthResult("tok-1", UserProfile("ana", "Ana Lima", "ana@example.com"),
        Subscription("plus", "Plus", "active"))

    /**
     * Peeks without removing, so waitUntil can poll it repeatedly; it returns null until some
     * activity is started.
     */
    private fun startedActivity() = shadowOf(app).peekNextStartedActivity()?.component?.className

    @Test
    fun splashOpensLoginWithoutSessionAndMainWithOne() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // No login yet, so there is no token and the splash must choose LoginActivity.
        waitUntil("splash to navigate") { startedActivity() != null }
        assertEquals(LoginActivity::class.java.name, startedActivity())

        // Cleared so the first splash's start is not mistaken for the second's.
        shadowOf(app).clearNextStartedActivities()
        login()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil("splash to navigate") { startedActivity() != null }
        assertEquals(MainActivity::class.java.name, startedActivity())

        // Left before the animation ends, the splash opens nothing. Frames now come only as the
        // clock moves, so setup does not run the animation to its end.
        shadowOf(app).clearNextStartedActivities()
        ShadowChoreographer.setPaused(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // 30 × 20 ms advances the frozen animation by 600 ms, then the splash is torn down before
        // the animation ends.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        splash.pause().stop().destroy()
        // 150 × 20 ms gives 3 s more of clock with the activity destroyed; nothing may be started
        // in that time.
        repeat(150) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertNull(startedActivity())
    }

    @Test
    fun loginStoresTheSessionAndShowsErrors() {
        // Succeeds only when the JSON body holds the password "certa"; anything else gets a 401.
        on("POST /api/auth/login") { req ->
            if (req.body.readUtf8().contains("\"password\":\"certa\"")) ok(auth) else fail(401, "Credenciais inválidas")
        }
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val email = activity.findViewById<EditText>(R.id.etEmail)
        val password = activity.findViewById<EditText>(R.id.etPassword)
        val button = activity.findViewById<Button>(R.id.btnLogin)

        email.setText("ana@example.com")
        button.performClick()
        // With the password empty, the check runs before any request: the toast shows and the
        // server sees nothing.
        assertEquals("Preencha e-mail e senha.", ShadowToast.getTextOfLatestToast())
        assertTrue(requests.isEmpty())

        password.setText("errada")
        button.performClick()
        // The 401 is shown as the app's own message, not the server's text "Credenciais
        // inválidas".
        waitUntil("error toast") { ShadowToast.getTextOfLatestToast() == "E-mail ou senha incorretos." }
        // A fresh SessionManager reads the stored state, so a null token shows that a failed login
        // saved nothing.
        assertNull(SessionManager(app).token)

        password.setText("certa")
        button.performClick()
        waitUntil("main screen") { startedActivity() == MainActivity::class.java.name }
        val session = SessionManager(app)
        assertEquals("tok-1", session.token)
        assertEquals("Ana Lima", session.userName)
        // The active "plus" subscription from auth leaves the session allowed to request movies.
        assertTrue(session.canRequestMovies())
    }

    @Test
    fun registerOpensMainAndRefusesADifferentConfirmation() {
        on("POST /api/auth/register") { ok(auth) }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The link only records a start of RegisterActivity; Robolectric does not run it, so the
        // test builds that activity itself below.
        login.findViewById<android.view.View>(R.id.tvRegister).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etName).setText("Ana Lima")
        activity.findViewById<EditText>(R.id.etEmail).setText("ana@example.com")
        activity.findViewById<EditText>(R.id.etPassword).setText("segredo123")
        // The confirmation differs from the password by its last character.
        activity.findViewById<EditText>(R.id.etPasswordConfirm).setText("segredo124")
        activity.findViewById<Button>(R.id.btnRegister).performClick()
        assertEquals("As senhas não coincidem.", ShadowToast.getTextOfLatestToast())
        // The mismatch is refused locally, before any request is made.
        assertTrue(requests.isEmpty())

        activity.findViewById<EditText>(R.id.etPasswordConfirm).setText("segredo123")
        activity.findViewById<Button>(R.id.btnRegister).performClick()
        waitUntil("main screen") { startedActivity() == MainActivity::class.java.name }
        // The registration body carries the entered name.
        assertTrue(requestsTo("/api/auth/register").single().body.readUtf8().contains("\"name\":\"Ana Lima\""))
        assertEquals("tok-1", SessionManager(app).token)
    }
}
