/*
 * Lets a signed-in user search titles by type (movie or tv) and send a request to add one to the
 * catalog. Typing is debounced 500 ms before doSearch queries the repository on the IO dispatcher;
 * showResults then builds a fresh adapter and asks the server which results are already in the
 * catalog. Tapping a result stores it in selectedItem and shows the send bar, and the send button
 * checks the token and plan permissions from SessionManager before calling sendRequest. searchJob,
 * currentType, selectedItem and currentAdapter are shared across these steps, and showEmpty resets
 * the selection and adapter state.
 */
package com.tormevan.app.ui.request

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tormevan.app.R
import com.tormevan.app.SessionManager
import com.tormevan.app.data.model.TmdbResult
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.ui.login.LoginActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestFragment : Fragment() {

    /**
     * One repository instance per fragment, used for the search, catalog check and send calls.
     */
    private val repository = TormevanRepository()

    /**
     * Either "movie" or "tv"; it is passed to tmdbSearch and decides which plan permission the
     * send button checks.
     */
    private var currentType = "movie"
    /**
     * Holds either the pending debounce coroutine or the running search, so cancelling it stops
     * stale results from reaching the grid.
     */
    private var searchJob: Job? = null
    /**
     * Null after showEmpty, so every adapter call below goes through ?. and does nothing when no
     * results are shown.
     */
    var currentAdapter: RequestResultAdapter? = null
    var selectedBtn: View? = null
    var selectedItem: TmdbResult? = null

    private lateinit var tvDropdownLabel: TextView
    private lateinit var dropdownType: LinearLayout
    private lateinit var etSearch: EditText
    private lateinit var rvResults: RecyclerView
    private lateinit var emptyState: View
    lateinit var btnRequestSelected: View
    private lateinit var tvSelectedTitle: TextView
    lateinit var btnSendRequest: TextView
    private lateinit var root: View

    /**
     * bindViews must run first because every setup method reads the lateinit views it assigns;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_request, container, false)
        bindViews()
        setupDropdown()
        setupSearch()
        setupSendButton()
        setupDismissKeyboard()
        return root
    }

    private fun bindViews() {
        tvDropdownLabel     = root.findViewById(R.id.tvDropdownLabel)
        dropdownType        = root.findViewById(R.id.dropdownType)
        etSearch            = root.findViewById(R.id.etRequestSearch)
        rvResults           = root.findViewById(R.id.rvRequestResults)
        emptyState          = root.findViewById(R.id.emptyState)
        btnRequestSelected  = root.findViewById(R.id.btnRequestSelected)
        tvSelectedTitle     = root.findViewById(R.id.tvSelectedTitle)
        btnSendRequest      = root.findViewById(R.id.btnSendRequest)

        // Results are laid out three per row.
        rvResults.layoutManager = GridLayoutManager(requireContext(), 3)
    }

    private fun setupDropdown() {
        val session = SessionManager(requireContext())
        // Se não pode solicitar filmes, força currentType = "movie" (já é padrão)
        if (!session.canRequestMovies()) currentType = "movie"

        // Permissions are read at click time, so a plan change since the view was created is
        // honoured; without movie permission the type menu never opens.
        dropdownType.setOnClickListener {
            if (!session.canRequestMovies()) {
                showPlanBlockedDialog(forSeries = false)
                return@setOnClickListener
            }
            val canSeries = session.canRequestSeries()
            // options and values are parallel arrays, so the picked index w selects both: w = 1
            // sets the label to "Séries" and the type to "tv".
            val options = if (canSeries) arrayOf("Filmes", "Séries") else arrayOf("Filmes")
            val values  = if (canSeries) arrayOf("movie", "tv") else arrayOf("movie")
            AlertDialog.Builder(requireContext())
                .setTitle("Tipo")
                .setItems(options) { _, w ->
                    currentType = values[w]
                    tvDropdownLabel.text = options[w]
                    val q = etSearch.text.toString().trim()
                    // Changing the type re-runs the current query at once, skipping the debounce,
                    // but only when it has at least two characters.
                    if (q.length >= 2) doSearch(q)
                }.show()
        }
    }

    private fun setupDismissKeyboard() {
        // Fecha teclado e limpa foco ao tocar fora do campo de busca
        val dismissAction = {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
            etSearch.clearFocus()
        }

        // Toca o fundo da tela → fecha teclado
        root.setOnTouchListener { _, _ ->
            dismissAction()
            false  // deixa o toque continuar normalmente
        }

        // Rola os resultados → fecha teclado
        rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Only a user drag hides the keyboard; fling settling and programmatic scrolls do not.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) dismissAction()
            }
        })
    }

    private fun showPlanBlockedDialog(forSeries: Boolean = false) {
        val session = SessionManager(requireContext())
        // Title and message follow the first failing check in the order login, subscription,
        // series: a logged-in subscriber with forSeries = true gets the Premium texts.
        val title = when {
            !session.isLoggedIn()   -> "Acesso restrito"
            !session.isSubscribed() -> "Sem assinatura ativa"
            forSeries               -> "Recurso exclusivo Premium"
            else                    -> "Upgrade necessário"
        }
        val message = when {
            !session.isLoggedIn()   -> "Faça login para poder solicitar filmes e séries ao catálogo."
            !session.isSubscribed() -> "Sua assinatura está inativa ou expirada. Renove seu plano para voltar a solicitar títulos."
            forSeries               -> "Solicitações de séries são exclusivas do plano Premium. Faça upgrade e ajude a montar o catálogo do seu jeito."
            else                    -> "Seu plano atual não inclui solicitações de filmes. Faça upgrade para o plano Plus ou Premium e comece a solicitar."
        }
        val buttonLabel = if (!session.isLoggedIn()) "Fazer login" else "Ver planos"
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonLabel) { _, _ ->
                if (session.isLoggedIn()) {
                    findNavController().navigate(R.id.plansFragment)
                } else {
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                }
            }
            .setNegativeButton("Agora não", null)
            .show()
        // The negative button exists only after show(), so its colour can only be set here.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(Color.parseColor("#888888"))
    }

    private fun setupSearch() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Input is trimmed, so "  a " becomes "a", which is shorter than two characters
                // and shows the empty state.
                val q = s?.toString()?.trim() ?: ""
                // The pending search is cancelled before the length check, so clearing the field
                // stops an older query from landing afterwards.
                searchJob?.cancel()
                if (q.length < 2) { showEmpty(); return }
                // Tied to the view lifecycle, so the delay and search are cancelled when the view
                // is destroyed.
                searchJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay(500)
                    doSearch(q)
                }
            }
        })
    }

    fun doSearch(query: String) {
        // The search itself becomes searchJob, so a later edit or type change cancels it too.
        searchJob?.cancel()
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            // A failed call and an empty result list both end in the empty state.
            withContext(Dispatchers.IO) { repository.tmdbSearch(query, currentType) }
                .onSuccess {
                    if (it.results.isEmpty()) showEmpty() else showResults(it.results)
                }
                .onFailure { showEmpty() }
        }
    }

    private fun showResults(list: List<TmdbResult>) {
        emptyState.visibility = View.GONE
        rvResults.visibility  = View.VISIBLE

        // Choosing a result with a different tmdbId cancels the adapter's pending mark; tapping
        // the same title again keeps it.
        val adapter = RequestResultAdapter(list) { item ->
            val previous = selectedItem
            if (previous == null || previous.tmdbId != item.tmdbId) {
                currentAdapter?.cancelPending()
            }

            selectedItem = item
            tvSelectedTitle.text = "\"${item.name}\""
            btnRequestSelected.visibility = View.VISIBLE
        }
        currentAdapter = adapter
        rvResults.adapter = adapter

        // Verifica quais títulos já estão no catálogo
        val tmdbIds = list.map { it.tmdbId }
        val session = SessionManager(requireContext())
        // Without a token the grid is still shown, only without catalog marks.
        val token   = session.token ?: return

        // This launch is not stored in searchJob, so a new search does not cancel it; the map goes
        // to whichever adapter is current when the response arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { repository.catalogCheck(token, tmdbIds) }.onSuccess { map ->
                currentAdapter?.applyCatalogCheck(map)
            }
        }
    }

    /**
     * Clears the selection as well, so the send bar is hidden and its button has nothing to send.
     */
    private fun showEmpty() {
        rvResults.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        btnRequestSelected.visibility = View.GONE
        selectedItem = null; selectedBtn = null; currentAdapter = null
    }

    private fun setupSendButton() {
        btnSendRequest.setOnClickListener {
            // Taps with nothing selected are ignored.
            val item = selectedItem ?: return@setOnClickListener
            val session = SessionManager(requireContext())
            val token = session.token
            if (token.isNullOrEmpty()) {
                Toast.makeText(requireContext(), "Faça login para solicitar.", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // Verifica permissão antes de enviar
            val isSeries = currentType == "tv"
            if (isSeries && !session.canRequestSeries()) {
                showPlanBlockedDialog(forSeries = true)
                return@setOnClickListener
            }
            if (!isSeries && !session.canRequestMovies()) {
                showPlanBlockedDialog(forSeries = false)
                return@setOnClickListener
            }

            // Disabled while the request runs so a second tap cannot send it twice; it is
            // re-enabled before either result branch runs.
            btnSendRequest.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    repository.sendRequest(token, item.tmdbId, item.mediaType, item.name, item.image)
                }
                btnSendRequest.isEnabled = true
                result
                    .onSuccess {
                        // On success the adapter marks this tmdbId as requested and the selection
                        // is cleared.
                        currentAdapter?.confirmRequest(item.tmdbId)
                        btnRequestSelected.visibility = View.GONE
                        selectedItem = null; selectedBtn = null
                        Toast.makeText(requireContext(), "\"${item.name}\" solicitado com sucesso!", Toast.LENGTH_LONG).show()
                    }
                    .onFailure { err ->
                        currentAdapter?.cancelPending()
                        btnRequestSelected.visibility = View.GONE
                        selectedItem = null; selectedBtn = null
                        // The HTTP status is matched as a substring of the error message, checked
                        // in the order 409, 403, 401: a message containing "403" shows the plan
                        // text.
                        val msg = when {
                            err.message?.contains("409") == true -> "Você já solicitou este título."
                            err.message?.contains("403") == true -> "Plano não permite esta solicitação."
                            err.message?.contains("401") == true -> "Sessão expirada. Faça login novamente."
                            else -> "Erro ao solicitar: ${err.message}"
                        }
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                    }
            }
        }
    }
}
