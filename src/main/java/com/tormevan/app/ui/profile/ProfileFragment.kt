/*
 * Fills a profile screen from the cached values in SessionManager at once, then refreshes the plan
 * and user details from TormevanRepository in a coroutine and writes the results back to the
 * session. It also wires menu rows to navigation destinations, logout, a pulsing live indicator
 * and a video-quality picker whose choice is stored in SharedPreferences. The pulse animator is
 * created in onCreateView and cancelled in onDestroyView.
 */
package com.tormevan.app.ui.profile

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.ui.login.LoginActivity
import com.tormevan.app.ui.player.QualityBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileFragment : Fragment() {

    /**
     * Assigned at the start of onCreateView; every other use of it comes after that.
     */
    private lateinit var session: SessionManager
    private val repository = TormevanRepository()
    /**
     * Kept in a field so that onDestroyView can cancel the infinite animation.
     */
    private var dotPulseAnimator: ObjectAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        session = SessionManager(requireContext())

        val tvName       = view.findViewById<TextView>(R.id.tvName)
        val tvEmail      = view.findViewById<TextView>(R.id.tvEmail)
        val ivAvatar     = view.findViewById<ImageView>(R.id.ivAvatar)
        val btnLogout    = view.findViewById<View>(R.id.btnLogout)
        val tvPlanName   = view.findViewById<TextView>(R.id.tvPlanName)

        // Cached values are shown before any network result arrives, and the fallback labels cover
        // a session that holds no value yet.
        tvName.text  = session.userName  ?: "Usuário"
        tvEmail.text = session.userEmail ?: ""
        tvPlanName.text = session.planName ?: "Sem plano"

        session.userAvatar?.let {
            Glide.with(this).load(it).circleCrop().into(ivAvatar)
        }

        // Tied to the view lifecycle, so it is cancelled when the view is destroyed and cannot
        // write into views that are gone. The two requests run one after the other: the profile
        // fetch starts only after the subscription call ends.
        viewLifecycleOwner.lifecycleScope.launch {
            // With no token, neither request runs and the cached values stay on screen.
            val token = session.token ?: return@launch

            // Busca assinatura da API
            withContext(Dispatchers.IO) { repository.getSubscription(token) }.onSuccess { sub ->
                session.savePlan(sub.planSlug, sub.planName, sub.status)
                // The plan is saved whatever its status, but the name is shown only when the
                // status is "active". A status such as "canceled" shows "Sem plano ativo". If the
                // call fails, the cached label stays.
                tvPlanName.text = if (sub.status == "active") sub.planName else "Sem plano ativo"
            }

            // Busca perfil atualizado
            withContext(Dispatchers.IO) { repository.getProfile(token) }.onSuccess { user ->
                tvName.text  = user.fullName
                tvEmail.text = user.email
                session.userName  = user.fullName
                session.userEmail = user.email
                // A null avatar leaves the cached avatar and the current image as they are.
                user.avatar?.let {
                    session.userAvatar = it
                    Glide.with(this@ProfileFragment).load(it).circleCrop().into(ivAvatar)
                }
            }
        }

        // Logout
        btnLogout.setOnClickListener {
            session.logout()
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            // Finishing the host activity takes it off the back stack, so pressing back on the
            // login screen does not return here.
            requireActivity().finish()
        }

        // Dados pessoais
        view.findViewById<View>(R.id.itemPersonalData).setOnClickListener {
            findNavController().navigate(R.id.personalDataFragment)
        }
        // Minha assinatura
        view.findViewById<View>(R.id.itemSubscription).setOnClickListener {
            findNavController().navigate(R.id.subscriptionFragment)
        }
        // Planos
        view.findViewById<View>(R.id.itemPlans).setOnClickListener {
            findNavController().navigate(R.id.plansFragment)
        }
        // Downloads
        view.findViewById<View>(R.id.itemDownloads).setOnClickListener {
            findNavController().navigate(R.id.downloadsFragment)
        }
        // Live TV
        view.findViewById<View>(R.id.itemLiveTv).setOnClickListener {
            findNavController().navigate(R.id.liveTvFragment)
        }

        // ── Animação de pulso no dot ao vivo ──────────────────────────────
        val dotLive = view.findViewById<View>(R.id.dotLiveTv)
        // Alpha goes from 1 to 0.3 over 800 ms and then reverses, forever, until it is cancelled.
        dotPulseAnimator = ObjectAnimator.ofFloat(dotLive, "alpha", 1f, 0.3f).apply {
            duration = 800
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        // ── Qualidade de vídeo ────────────────────────────────────────────
        val tvQualityValue = view.findViewById<TextView>(R.id.tvQualityValue)
        val prefs = requireContext().getSharedPreferences("tormevan_prefs", android.content.Context.MODE_PRIVATE)
        // This is a var captured by the click lambda, so each new sheet opens with the latest
        // choice rather than the value read at creation.
        var savedQuality = prefs.getString("video_quality", "FULLHD") ?: "FULLHD"
        tvQualityValue.text = qualityLabel(savedQuality)
        // The safe call means nothing is attached if the layout has no such row.
        view.findViewById<View>(R.id.itemQuality)?.setOnClickListener {
            QualityBottomSheet(savedQuality) { selected ->
                prefs.edit().putString("video_quality", selected).apply()
                savedQuality = selected
                tvQualityValue.text = qualityLabel(selected)
            }.show(parentFragmentManager, "quality")
        }

        // ── Resgatar código ─────────────────────────────────────────
        view.findViewById<View>(R.id.rowRedeem)?.setOnClickListener {
            // Pops the back stack to homeFragment and keeps it there. Single-top stops a second
            // redeem screen being stacked on an existing one.
            findNavController().navigate(
                R.id.redeemFragment,
                null,
                NavOptions.Builder()
                    .setPopUpTo(R.id.homeFragment, false)
                    .setLaunchSingleTop(true)
                    .build()
            )
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dotPulseAnimator?.cancel()
        dotPulseAnimator = null
    }

    /**
     * Any unknown stored value is shown as "Full HD", the same label as the default "FULLHD".
     */
    fun qualityLabel(value: String) = when(value) {
        "4K"     -> "4K Ultra HD"
        "FULLHD" -> "Full HD"
        "HD"     -> "HD"
        "SD"     -> "SD"
        else     -> "Full HD"
    }
}
