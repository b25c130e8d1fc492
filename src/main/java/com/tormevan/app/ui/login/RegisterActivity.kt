package com.tormevan.app.ui.login

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.databinding.ActivityRegisterBinding
import kotlinx.coroutines.launch

/** Creates an account, opened from the login screen's "Cadastre-se". */
class RegisterActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRegisterBinding
    private val repository = TormevanRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnRegister.setOnClickListener { register() }
        // Volta para o login que abriu esta tela
        binding.tvLogin.setOnClickListener { finish() }
    }

    private fun register() {
        val name = binding.etName.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()
        val confirm = binding.etPasswordConfirm.text.toString()
        val error = when {
            name.isEmpty() || email.isEmpty() || password.isEmpty() -> "Preencha todos os campos."
            password != confirm -> "As senhas não coincidem."
            else -> null
        }
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return
        }
        setLoading(true)
        lifecycleScope.launch {
            repository.register(name, email, password)
                .onSuccess { LoginActivity.startSession(this@RegisterActivity, it) }
                .onFailure { e ->
                    setLoading(false)
                    val msg = if (e.message?.contains("409") == true) "Este e-mail já está cadastrado."
                    else "Erro ao criar conta. Tente novamente."
                    Toast.makeText(this@RegisterActivity, msg, Toast.LENGTH_LONG).show()
                }
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnRegister.isEnabled = !loading
    }
}
