/*
 * Shows the signed-in user's subscription. A coroutine tied to the view's lifecycle fetches the
 * subscription with the session token on the IO dispatcher. Back on the main thread, it hides the
 * spinner and fills in either the subscription card or the no-subscription layout. A successful
 * fetch also writes the plan back into the session. The upgrade button opens the plans screen.
 */
package com.tormevan.app.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.data.repository.TormevanRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionFragment : Fragment() {

    /**
     * Each fragment instance builds its own repository, so nothing is shared across screens here.
     */
    private val repository = TormevanRepository()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_subscription, container, false)
        val session = SessionManager(requireContext())
        val scrollContent  = view.findViewById<View>(R.id.scrollContent)
        val progressBar    = view.findViewById<View>(R.id.progressBar)
        val tvStatusBadge  = view.findViewById<TextView>(R.id.tvStatusBadge)
        val tvPlanNameSub  = view.findViewById<TextView>(R.id.tvPlanNameSub)
        val tvExpiresAt    = view.findViewById<TextView>(R.id.tvExpiresAt)
        val tvAmountPaid   = view.findViewById<TextView>(R.id.tvAmountPaid)
        val viewProgress   = view.findViewById<View>(R.id.viewProgressTime)
        val tvDaysRemaining= view.findViewById<TextView>(R.id.tvDaysRemaining)
        val cardSub        = view.findViewById<View>(R.id.cardSubscription)
        val btnUpgrade     = view.findViewById<TextView>(R.id.btnUpgrade)
        val layoutNoSub    = view.findViewById<View>(R.id.layoutNoSub)

        btnUpgrade.setOnClickListener { findNavController().navigate(R.id.plansFragment) }

        // Busca a assinatura no repositório
        viewLifecycleOwner.lifecycleScope.launch {
            // Without a token, the repository is never called and only the no-subscription layout
            // is shown.
            val token = session.token ?: run {
                progressBar.visibility = View.GONE
                scrollContent.visibility = View.VISIBLE
                layoutNoSub.visibility = View.VISIBLE
                return@launch
            }
            // The fetch runs off the main thread, and the view updates after it run back on the
            // lifecycle scope's main dispatcher.
            val result = withContext(Dispatchers.IO) { repository.getSubscription(token) }
            progressBar.visibility = View.GONE
            scrollContent.visibility = View.VISIBLE

            // The session plan is saved before the status check, so inactive plans are stored too.
            result.onSuccess { sub ->
                // Atualiza o plano salvo na sessão
                session.savePlan(sub.planSlug, sub.planName, sub.status)

                // Any status other than exactly "active" is treated as having no subscription, and
                // the card stays hidden.
                if (sub.status != "active") {
                    layoutNoSub.visibility = View.VISIBLE
                    btnUpgrade.visibility = View.VISIBLE
                    return@onSuccess
                }

                cardSub.visibility = View.VISIBLE
                tvPlanNameSub.text = sub.planName
                // With a dot-decimal default locale, 29.9 becomes "R$ 29.90" and then "R$ 29,90".
                // With a comma-decimal locale, the replace changes nothing.
                tvAmountPaid.text = "R$ %.2f".format(sub.amountPaid).replace(".", ",")

                // Formata datas
                val sdfIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val sdfOut = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                // A null or unparseable expiry gives a null date, which shows "—" and counts as 0
                // days left.
                val expDate = try { sdfIn.parse(sub.expiresAt) } catch (_: Throwable) { null }
                tvExpiresAt.text = expDate?.let { sdfOut.format(it) } ?: "—"

                // Badge de status
                tvStatusBadge.text = if (sub.status == "active") "Ativa" else sub.status
                tvStatusBadge.setBackgroundResource(
                    if (sub.status == "active") R.drawable.badge_active else R.drawable.badge_type
                )

                // Barra de progresso: dias restantes vs 30 dias
                val now = Date()
                // Integer division truncates, so 2.9 days left shows as 2, and past dates clamp to
                // 0.
                val daysLeft = if (expDate != null) {
                    val diff = expDate.time - now.time
                    (diff / (1000 * 60 * 60 * 24)).toInt().coerceAtLeast(0)
                } else 0
                val totalDays = 30f
                // The bar is scaled against a fixed 30 days: 15 days gives 0.5, and 45 days is
                // capped at 1.
                val pct = (daysLeft / totalDays).coerceIn(0f, 1f)
                tvDaysRemaining.text = "$daysLeft dias"

                // Posting waits until layout has run, so the parent's measured width is available
                // rather than 0.
                viewProgress.post {
                    val parentWidth = (viewProgress.parent as View).width
                    viewProgress.layoutParams = viewProgress.layoutParams.apply {
                        width = (parentWidth * pct).toInt()
                    }
                    viewProgress.requestLayout()
                }

                // Mostra botão de upgrade se não for premium
                if (sub.planSlug != "premium") {
                    btnUpgrade.visibility = View.VISIBLE
                }
            }

            // A failed fetch leaves the session untouched and shows the same no-subscription
            // state.
            result.onFailure {
                // Erro ao buscar a assinatura → mostra layoutNoSub
                layoutNoSub.visibility = View.VISIBLE
                btnUpgrade.visibility = View.VISIBLE
            }
        }

        return view
    }
}
