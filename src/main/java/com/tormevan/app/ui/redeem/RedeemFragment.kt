/*
 * Handles redeeming a card code. Each click trims and uppercases the typed code and reads the
 * saved token, and it stops with an error message if either check fails. Otherwise it hides the
 * keyboard, disables the button and calls the repository on the IO dispatcher inside the view's
 * lifecycle scope. The button is restored before the result is handled. showFeedback shows the
 * text in red for errors and green for success.
 */
package com.tormevan.app.ui.redeem

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.tormevan.app.R
import com.tormevan.app.data.repository.TormevanRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tela de resgate de códigos de cartão (redeem card).
 *
 * Layout: campo de entrada do código + botão "Resgatar".
 * Exibe feedback de sucesso/erro após a chamada ao repositório.
 */
class RedeemFragment : Fragment() {

    private val repository = TormevanRepository()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_redeem, container, false)

        val etCode      = view.findViewById<EditText>(R.id.etRedeemCode)
        val btnRedeem   = view.findViewById<TextView>(R.id.btnRedeem)
        val tvFeedback  = view.findViewById<TextView>(R.id.tvRedeemFeedback)

        btnRedeem.setOnClickListener {
            // A null field becomes an empty string, which then fails the length check. Input "
            // ab12 " is sent as "AB12".
            val code  = etCode.text?.toString()?.trim()?.uppercase() ?: ""
            // The token is read from preferences on every click, so a login saved after the view
            // was created is still picked up.
            val token = getToken()

            // Validação local
            if (code.length < 4) {
                showFeedback(tvFeedback, "Digite um código válido.", error = true)
                return@setOnClickListener
            }
            if (token.isNullOrEmpty()) {
                showFeedback(tvFeedback, "Faça login para resgatar um cartão.", error = true)
                return@setOnClickListener
            }

            // Esconde o teclado e desabilita o botão durante a requisição
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etCode.windowToken, 0)
            btnRedeem.isEnabled = false
            btnRedeem.text = "Verificando…"
            tvFeedback.visibility = View.GONE

            // This scope is cancelled when the view is destroyed, so the callbacks below never
            // touch views that no longer exist.
            viewLifecycleOwner.lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    repository.redeemCode(token, code)
                }

                // The button is restored before branching, so it comes back on both success and
                // failure.
                btnRedeem.isEnabled = true
                btnRedeem.text = "Resgatar"

                result
                    .onSuccess { data ->
                        etCode.text?.clear()
                        // If the plan name is empty, the generic "Assinatura" label is shown
                        // instead.
                        val plan    = data.planName.ifEmpty { "Assinatura" }
                        // take(10) keeps the first ten characters, which is the date part of a
                        // value shaped like yyyy-MM-ddTHH:mm:ss. A shorter value is kept whole.
                        val valid   = data.expiresAt.take(10)
                        showFeedback(
                            tvFeedback,
                            "✓ Código resgatado!\nPlano $plan ativo até $valid.",
                            error = false
                        )
                    }
                    .onFailure { e ->
                        val msg = when {
                            // The status is found by a substring match on the exception message,
                            // and the first match wins. A message containing both "404" and "401"
                            // shows the not-found text.
                            e.message?.contains("404") == true -> "Código não encontrado. Verifique e tente novamente."
                            e.message?.contains("410") == true -> "Este código já foi utilizado ou expirou."
                            e.message?.contains("401") == true -> "Sessão expirada. Faça login novamente."
                            else                               -> "Erro ao resgatar. Tente novamente."
                        }
                        showFeedback(tvFeedback, msg, error = true)
                    }
            }
        }

        return view
    }

    private fun showFeedback(tv: TextView, message: String, error: Boolean) {
        tv.text = message
        tv.visibility = View.VISIBLE
        tv.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (error) R.color.red_primary else android.R.color.holo_green_light
            )
        )
    }

    private fun getToken(): String? {
        val prefs = requireContext()
            .getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
        // A missing key returns null, and the click handler rejects null the same way as an empty
        // token.
        return prefs.getString("api_token", null)
    }
}
