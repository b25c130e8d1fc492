package com.tormevan.app.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tormevan.app.MainActivity
import com.tormevan.app.SessionManager
import com.tormevan.app.data.model.AuthResult
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private val repository = TormevanRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLogin.setOnClickListener { login() }
        binding.tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    private fun login() {
        val email = binding.etEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Preencha e-mail e senha.", Toast.LENGTH_SHORT).show()
            return
        }
        setLoading(true)
        lifecycleScope.launch {
            repository.login(email, password)
                .onSuccess { startSession(this@LoginActivity, it) }
                .onFailure { e ->
                    setLoading(false)
                    val msg = if (e.message?.contains("401") == true) "E-mail ou senha incorretos."
                    else "Erro ao entrar. Tente novamente."
                    Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_LONG).show()
                }
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnLogin.isEnabled = !loading
    }

    companion object {
        /** Stores the session that login or register opened and goes to the main screen. */
        fun startSession(activity: Activity, auth: AuthResult) {
            SessionManager(activity).apply {
                token = auth.token
                userName = auth.user.fullName
                userEmail = auth.user.email
                userAvatar = auth.user.avatar
                auth.subscription?.let { savePlan(it.planSlug, it.planName, it.status) }
            }
            activity.startActivity(Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            activity.finish()
        }
    }
}
