package com.tormevan.app

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tormevan.app.data.model.CatalogCheckItem
import com.tormevan.app.data.model.Plan
import com.tormevan.app.data.model.PlanFeature
import com.tormevan.app.data.model.RedeemResult
import com.tormevan.app.data.model.Subscription
import com.tormevan.app.data.model.TmdbResult
import com.tormevan.app.data.model.TmdbSearchResult
import com.tormevan.app.data.model.UserProfile
import com.tormevan.app.ui.login.LoginActivity
import com.tormevan.app.ui.player.QualityBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Requests, plans, subscription, profile, personal data and redeem, reached from MainActivity. */
class AccountTest : AppTest() {

    private lateinit var activity: MainActivity
    private val nav get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

    private fun start() { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private fun tab(id: Int) { activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = id; idle() }
    private fun click(id: Int) { activity.findViewById<View>(id).performClick(); idle() }
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** Position [i] of [rv], scrolled into view. */
    private fun item(rv: RecyclerView, i: Int): View { rv.scrollToPosition(i); idle(); return rv.findViewHolderForAdapterPosition(i)!!.itemView }

    @Test
    fun profileShowsTheUserOpensItsRowsSavesTheQualityAndLogsOut() {
        login(plan = "plus")
        val gate = CountDownLatch(1)
        on("GET /api/subscription") { gate.await(); ok(Subscription("premium", "Premium", "active")) }
        on("GET /api/profile", UserProfile("ana", "Ana Lima", "lima@example.com"))
        start()
        tab(R.id.profileFragment)
        assertEquals(listOf("Ana", "ana@example.com", "Plus"), listOf(text(R.id.tvName), text(R.id.tvEmail), text(R.id.tvPlanName)))
        gate.countDown()
        waitUntil("server profile") { text(R.id.tvName) == "Ana Lima" }
        assertEquals(listOf("lima@example.com", "Premium"), listOf(text(R.id.tvEmail), text(R.id.tvPlanName)))

        assertEquals("Full HD", text(R.id.tvQualityValue))
        click(R.id.itemQuality)
        val sheet = host.childFragmentManager.findFragmentByTag("quality") as QualityBottomSheet
        val options = (sheet.view as ViewGroup).let { v -> (1 until v.childCount).map { v.getChildAt(it) as TextView } }
        assertEquals(listOf("4K", "✓  Full HD", "HD", "SD"), options.map { it.text.toString() })
        options[0].performClick(); idle()
        assertTrue(sheet.isRemoving || !sheet.isAdded)
        assertEquals("4K", app.getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE).getString("video_quality", null))
        assertEquals("4K Ultra HD", text(R.id.tvQualityValue))

        mapOf(R.id.itemPersonalData to R.id.personalDataFragment, R.id.itemSubscription to R.id.subscriptionFragment,
            R.id.itemPlans to R.id.plansFragment, R.id.itemDownloads to R.id.downloadsFragment,
            R.id.itemLiveTv to R.id.liveTvFragment, R.id.rowRedeem to R.id.redeemFragment).forEach { (row, dest) ->
            tab(R.id.profileFragment)
            click(row)
            assertEquals(dest, nav.currentDestination!!.id)
            nav.popBackStack(); idle()
        }

        tab(R.id.profileFragment)
        click(R.id.btnLogout)
        assertNull(SessionManager(app).token)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun personalDataShowsTheServerProfileAndChecksThePasswordForm() {
        login()
        on("GET /api/profile", UserProfile("ana_l", "Ana Lima", "lima@example.com"))
        start()
        tab(R.id.profileFragment)
        click(R.id.itemPersonalData)
        waitUntil("server profile") { text(R.id.tvUsernameValue) == "ana_l" }
        assertEquals("lima@example.com", text(R.id.tvEmailValue))

        click(R.id.tabSecurityContainer)
        click(R.id.btnPasswordAction)
        val errors = listOf(Triple("", "12345678", "12345678"), Triple("velha", "1234567", "1234567"),
            Triple("velha", "12345678", "12345679")).map { (current, new, confirm) ->
            activity.findViewById<EditText>(R.id.etCurrentPassword).setText(current)
            activity.findViewById<EditText>(R.id.etNewPassword).setText(new)
            activity.findViewById<EditText>(R.id.etConfirmPassword).setText(confirm)
            click(R.id.btnPasswordAction)
            assertTrue(shown(R.id.tvPasswordError))
            text(R.id.tvPasswordError)
        }
        assertEquals(listOf("Informe sua senha atual", "A nova senha deve ter pelo menos 8 caracteres", "As senhas não coincidem"), errors)
    }

    @Test
    fun subscriptionShowsTheActivePlanOrTheUpgrade() {
        login()
        val expires = Date(System.currentTimeMillis() + 10 * 86_400_000L + 3_600_000L)
        var answer = ok(Subscription("plus", "Plus", "active", 29.9,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(expires)))
        on("GET /api/subscription") { answer }
        start()
        tab(R.id.profileFragment)
        click(R.id.itemSubscription)
        waitUntil("subscription card") { shown(R.id.cardSubscription) }
        assertEquals(listOf("Plus", "R$ 29,90", SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(expires), "10 dias"),
            listOf(text(R.id.tvPlanNameSub), text(R.id.tvAmountPaid), text(R.id.tvExpiresAt), text(R.id.tvDaysRemaining)))
        assertFalse(shown(R.id.layoutNoSub))

        for (none in listOf(ok(Subscription("", "", "none")), fail(500, "Erro"))) {
            answer = none
            nav.popBackStack(); idle()
            click(R.id.itemSubscription)
            waitUntil("no-subscription layout") { shown(R.id.layoutNoSub) }
            assertFalse(shown(R.id.cardSubscription))
        }
        click(R.id.btnUpgrade)
        assertEquals(R.id.plansFragment, nav.currentDestination!!.id)
    }

    @Test
    fun plansMarkTheCurrentAndLowerPlansAndOpenTheCheckout() {
        login(plan = "plus")
        on("GET /api/subscription", Subscription("plus", "Plus", "active"))
        on("GET /api/plans", listOf(
            Plan("basic", "Básico", 19.9, listOf(PlanFeature("HD"), PlanFeature("4K", disabled = true))),
            Plan("plus", "Plus", 29.9), Plan("premium", "Premium", 39.9, listOf(PlanFeature("Pedidos de séries")))))
        start()
        tab(R.id.profileFragment)
        click(R.id.itemPlans)
        val rv = activity.findViewById<RecyclerView>(R.id.rvPlans)
        waitUntil("plan cards") { rv.adapter?.itemCount == 3 }
        val cards = (0..2).map { item(rv, it).let { v -> texts(v) to v.findViewById<View>(R.id.btnAssinar).isEnabled } }
        assertEquals(listOf(
            listOf("PLANO INFERIOR", "Básico", "19,90", "✓", "HD", "✗", "4K", "Indisponível") to false,
            listOf("SEU PLANO ATUAL", "Plus", "29,90", "Plano atual") to false,
            listOf("MAIS COMPLETO", "Premium", "39,90", "✓", "Pedidos de séries", "Assinar agora") to true), cards)

        item(rv, 2).findViewById<View>(R.id.btnAssinar).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://checkout-host.example/checkout/premium", intent.dataString)
    }

    @Test
    fun redeemChecksTheCodeAndTheLoginThenShowsTheAnswer() {
        on("POST /api/redeem") { req ->
            if (req.body.readUtf8().contains("\"NOPE1\"")) fail(404, "Código não encontrado")
            else ok(RedeemResult("Premium", "2030-12-31 23:59:59"))
        }
        start()
        tab(R.id.profileFragment)
        click(R.id.rowRedeem)
        fun redeem(code: String): String {
            activity.findViewById<EditText>(R.id.etRedeemCode).setText(code)
            click(R.id.btnRedeem)
            waitUntil("feedback") { shown(R.id.tvRedeemFeedback) }
            return text(R.id.tvRedeemFeedback)
        }
        assertEquals("Digite um código válido.", redeem("ab1"))
        assertEquals("Faça login para resgatar um cartão.", redeem("gift1"))
        assertTrue(requestsTo("/api/redeem").isEmpty())
        login()
        assertEquals("Código não encontrado. Verifique e tente novamente.", redeem("nope1"))
        assertEquals("✓ Código resgatado!\nPlano Premium ativo até 2030-12-31.", redeem("gift1"))
        assertEquals("tok", requestsTo("/api/redeem").last().getHeader("Authorization"))
    }

    @Test
    fun requestsAreGatedByThePlanThenSearchedCheckedAndSent() {
        start()
        tab(R.id.requestFragment)
        click(R.id.dropdownType)
        val loggedOut = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Acesso restrito", shadowOf(loggedOut).title)
        loggedOut.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        login()
        click(R.id.dropdownType)
        val blocked = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Sem assinatura ativa", shadowOf(blocked).title)
        on("GET /api/subscription", Subscription("premium", "Premium", "active"))
        blocked.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(R.id.plansFragment, nav.currentDestination!!.id)
        waitUntil("premium saved") { SessionManager(app).canRequestSeries() }

        on("GET /api/tmdb/search", TmdbSearchResult((1..4).map { TmdbResult(it, "T$it", "tv") }))
        on("POST /api/catalog/check", mapOf("2" to CatalogCheckItem(available = true), "3" to CatalogCheckItem(upcoming = true)))
        on("POST /api/requests") { req -> if (req.body.readUtf8().contains("\"tmdb_id\":4")) fail(409, "Você já solicitou este título") else ok(null) }
        tab(R.id.requestFragment)
        click(R.id.dropdownType)
        val picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Filmes", "Séries"), picker.items.map { it.toString() })
        picker.clickOnItem(1); idle()
        activity.findViewById<EditText>(R.id.etRequestSearch).setText("Matrix")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(requestsTo("/api/tmdb/search").isEmpty())
        val rv = activity.findViewById<RecyclerView>(R.id.rvRequestResults)
        fun badge(i: Int) = item(rv, i).findViewById<TextView>(R.id.tvSolicitarBadge)
        waitUntil("catalog badges") { rv.adapter?.itemCount == 4 && badge(1).text == "No catálogo" }
        assertEquals(listOf("Solicitar", "No catálogo", "EM BREVE", "Solicitar"), (0..3).map { badge(it).text.toString() })
        assertEquals("tv", requestsTo("/api/tmdb/search").single().requestUrl!!.queryParameter("type"))

        badge(0).performClick(); idle()
        assertEquals("\"T1\"", text(R.id.tvSelectedTitle))
        click(R.id.btnSendRequest)
        waitUntil("request confirmed") { badge(0).text == "Solicitado ✓" }
        badge(3).performClick(); idle()
        click(R.id.btnSendRequest)
        waitUntil("duplicate message") { ShadowToast.getTextOfLatestToast() == "Você já solicitou este título." }
        assertEquals("Solicitar", badge(3).text.toString())

        // A search still running when the text is cleared does not bring its results back.
        on("GET /api/tmdb/search") { ok(TmdbSearchResult(listOf(TmdbResult(9, "Tarde", "tv")))).setBodyDelay(1, TimeUnit.SECONDS) }
        activity.findViewById<EditText>(R.id.etRequestSearch).setText("Mad")
        waitUntil("late search sent") { requestsTo("/api/tmdb/search").size == 2 }
        activity.findViewById<EditText>(R.id.etRequestSearch).setText("")
        waitFor(1500)
        assertTrue(shown(R.id.emptyState))
    }

    @Test
    fun planRulesFollowTheRequestDialogs() {
        val session = SessionManager(app)
        session.savePlan("premium", "Premium", "active")
        assertFalse("logged out", session.canRequestMovies() || session.canRequestSeries())
        login()
        val rights = listOf("basic", "plus", "premium").map { slug ->
            session.savePlan(slug, slug, "active")
            Triple(slug, session.canRequestMovies(), session.canRequestSeries())
        }
        assertEquals(listOf(Triple("basic", false, false), Triple("plus", true, false), Triple("premium", true, true)), rights)
        session.savePlan("premium", "Premium", "expired")
        assertFalse("inactive", session.canRequestMovies() || session.canRequestSeries())
    }
}
