/*
 * Builds a profile screen with a personal-data tab and a security tab, both inflated from one
 * layout in onCreateView. SessionManager is created before the three setup methods run because the
 * personal tab reads cached values from it at once. The personal tab shows the session's cached
 * name and email, then refreshes them from the repository on the IO dispatcher when a token
 * exists. The security tab uses one button twice: the first tap animates the password form open
 * and the later taps validate it locally. Neither the password form nor the 2FA switch sends
 * anything to the repository; both only show a Toast.
 */
package com.tormevan.app.ui.profile

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.data.repository.TormevanRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonalDataFragment : Fragment() {

    /**
     * Created once per fragment instance, and is not tied to the session or the view lifecycle.
     */
    private val repository = TormevanRepository()
    private lateinit var session: SessionManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_personal_data, container, false)
        // Must be assigned before setupPersonalDataTab runs, since that method reads the lateinit
        // session immediately and would throw if this order were swapped.
        session = SessionManager(requireContext())

        setupTabs(rootView)
        setupPersonalDataTab(rootView)
        setupSecurityTab(rootView)

        return rootView
    }

    // ─── Tabs ─────────────────────────────────────────────────────────────────

    private fun setupTabs(root: View) {
        val tabPersonal = root.findViewById<View>(R.id.tabPersonalContainer)
        val tabSecurity = root.findViewById<View>(R.id.tabSecurityContainer)
        val tvPersonal = root.findViewById<TextView>(R.id.tvTabPersonal)
        val tvSecurity = root.findViewById<TextView>(R.id.tvTabSecurity)
        val indicatorPersonal = root.findViewById<View>(R.id.indicatorPersonal)
        val indicatorSecurity = root.findViewById<View>(R.id.indicatorSecurity)
        val pagePersonal = root.findViewById<View>(R.id.pagePersonal)
        val pageSecurity = root.findViewById<View>(R.id.pageSecurity)

        val activeColor = ContextCompat.getColor(requireContext(), R.color.text_primary)
        val inactiveColor = ContextCompat.getColor(requireContext(), R.color.text_secondary)

        // Local function that captures the views found above. It is called only from the click
        // listeners, so the first tab state comes from the layout, not from this code.
        fun selectTab(showPersonal: Boolean) {
            pagePersonal.visibility = if (showPersonal) View.VISIBLE else View.GONE
            pageSecurity.visibility = if (showPersonal) View.GONE else View.VISIBLE
            tvPersonal.setTextColor(if (showPersonal) activeColor else inactiveColor)
            tvPersonal.setTypeface(null, if (showPersonal) Typeface.BOLD else Typeface.NORMAL)
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab row does not
            // shift when switching.
            indicatorPersonal.visibility = if (showPersonal) View.VISIBLE else View.INVISIBLE
            tvSecurity.setTextColor(if (showPersonal) inactiveColor else activeColor)
            tvSecurity.setTypeface(null, if (showPersonal) Typeface.NORMAL else Typeface.BOLD)
            indicatorSecurity.visibility = if (showPersonal) View.INVISIBLE else View.VISIBLE
        }

        tabPersonal.setOnClickListener { selectTab(true) }
        tabSecurity.setOnClickListener { selectTab(false) }
    }

    // ─── Tab de dados pessoais ────────────────────────────────────────────────

    private fun setupPersonalDataTab(root: View) {
        val tvUsername = root.findViewById<TextView>(R.id.tvUsernameValue)
        val tvEmail = root.findViewById<TextView>(R.id.tvEmailValue)

        // Mostra o cache da sessão imediatamente
        tvUsername.text = session.getUserName()?.takeIf { it.isNotBlank() } ?: "—"
        tvEmail.text = session.getUserEmail()?.takeIf { it.isNotBlank() } ?: "—"

        // Without a token, the cached values stay and no network call is made.
        val token = session.getToken() ?: return
        // The viewLifecycleOwner scope is cancelled when the fragment's view is destroyed, so the
        // callback does not write into TextViews of a discarded view.
        viewLifecycleOwner.lifecycleScope.launch {
            // The result is handled back on the main dispatcher. On failure nothing happens and
            // the cached values remain.
            val result = withContext(Dispatchers.IO) { repository.getProfile(token) }
            result.onSuccess { profile ->
                tvUsername.text = profile.username.ifBlank { profile.fullName }
                tvEmail.text = profile.email.ifBlank { "—" }
            }
        }
    }

    // ─── Tab de segurança ─────────────────────────────────────────────────────

    private fun setupSecurityTab(root: View) {
        val btnPasswordAction = root.findViewById<TextView>(R.id.btnPasswordAction)
        val passwordFieldsContainer = root.findViewById<View>(R.id.passwordFieldsContainer)
        val etCurrentPassword = root.findViewById<EditText>(R.id.etCurrentPassword)
        val etNewPassword = root.findViewById<EditText>(R.id.etNewPassword)
        val etConfirmPassword = root.findViewById<EditText>(R.id.etConfirmPassword)
        val tvPasswordError = root.findViewById<TextView>(R.id.tvPasswordError)
        val switch2fa = root.findViewById<Switch>(R.id.switch2fa)

        // Captured by the listener and never reset, so after the first tap every later tap
        // validates the form.
        var passwordExpanded = false

        btnPasswordAction.setOnClickListener {
            if (!passwordExpanded) {
                // Primeiro tap: expande o formulário e muda o botão para "Salvar nova senha"
                expand(passwordFieldsContainer)
                btnPasswordAction.text = "Salvar nova senha"
                btnPasswordAction.setBackgroundResource(R.drawable.chip_selected)
                btnPasswordAction.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                passwordExpanded = true
            } else {
                // Segundo tap: valida os campos
                val current = etCurrentPassword.text.toString()
                val newPw = etNewPassword.text.toString()
                val confirm = etConfirmPassword.text.toString()

                // Checks run in order and only the first failure is shown. For example, a blank
                // current password with a 5-character new one reports only the missing current
                // password. A new password of exactly 8 characters passes the length check.
                val error = when {
                    current.isBlank() -> "Informe sua senha atual"
                    newPw.length < 8 -> "A nova senha deve ter pelo menos 8 caracteres"
                    newPw != confirm -> "As senhas não coincidem"
                    else -> null
                }

                if (error != null) {
                    tvPasswordError.text = error
                    tvPasswordError.visibility = View.VISIBLE
                } else {
                    tvPasswordError.visibility = View.GONE
                    // A valid form sends no request and leaves the fields filled in.
                    Toast.makeText(requireContext(), "Em breve", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Autenticação em duas etapas: por enquanto só exibe "Em breve"
        switch2fa.setOnCheckedChangeListener { _, _ ->
            Toast.makeText(requireContext(), "Em breve", Toast.LENGTH_SHORT).show()
        }
    }

    // ─── Helper: animação de expand simples ──────────────────────────────────

    private fun expand(v: View) {
        // Mede a altura alvo antes de exibir
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            (v.parent as View).width, View.MeasureSpec.EXACTLY
        )
        // An UNSPECIFIED height lets the view report its full content height, while an EXACTLY
        // width equal to the parent's makes wrapped text measure at its real width.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(widthSpec, heightSpec)
        val targetHeight = v.measuredHeight

        // Height is set to 0 before the view becomes VISIBLE so it never appears at full height
        // for a frame.
        v.layoutParams.height = 0
        v.visibility = View.VISIBLE

        // For example, a targetHeight of 300 grows the height from 0 to 300 over 220 ms, setting
        // it and requesting layout on each frame.
        ValueAnimator.ofInt(0, targetHeight).apply {
            duration = 220L
            addUpdateListener { anim ->
                v.layoutParams.height = anim.animatedValue as Int
                v.requestLayout()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Restoring WRAP_CONTENT lets later content changes resize the container
                    // instead of leaving it clipped to the height measured before the animation.
                    v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    v.requestLayout()
                }
            })
        }.start()
    }
}
