package com.tormevan.app

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tormevan.app.data.cache.PersistentCache
import com.tormevan.app.data.notifications.NotificationCenter
import com.tormevan.app.ui.catalog.CatalogFragment
import com.tormevan.app.ui.downloads.ExpiredDownloadsWorker
import com.tormevan.app.ui.notifications.NotificationDropdown
import com.tormevan.app.ui.notifications.TormevanFirebaseService
import com.tormevan.app.util.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var navController: NavController
    private lateinit var bottomNav: BottomNavigationView
    private lateinit var appHeader: LinearLayout
    private lateinit var ivLogo: ImageView
    private lateinit var btnBack: ImageButton
    private lateinit var btnSearch: ImageButton
    private lateinit var btnNotifications: ImageButton
    private lateinit var tvNotificationBadge: TextView
    private lateinit var btnAvatar: ImageButton
    private lateinit var searchExpandedBar: LinearLayout
    private lateinit var etSearchExpanded: EditText
    private lateinit var btnSearchClose: ImageButton

    internal lateinit var notificationDropdown: NotificationDropdown
    private lateinit var notificationsContainer: FrameLayout

    // Rotas onde a seta de voltar no cabeçalho deve aparecer
    private val detailDestinations = setOf(
        R.id.movieDetailFragment,
        R.id.seriesDetailFragment,
        R.id.mediaDetailFragment,
        R.id.personalDataFragment,
        R.id.liveTvFragment
    )

    // Callback do botão voltar do sistema — fecha o dropdown de notificações quando habilitado
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        // This callback is enabled only while the dropdown is open. The dismiss handler in
        // setupNotifications turns it off, so later back presses navigate normally.
        override fun handleOnBackPressed() {
            notificationDropdown.dismiss()
        }
    }

    // Launcher para solicitar permissão POST_NOTIFICATIONS (Android 13+)
    private val notifPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Inicializa o cache persistente
        PersistentCache.init(this)

        // Cria canal de notificação
        TormevanFirebaseService.createNotificationChannel(this)

        // Pede permissão de notificação no Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                notifPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // The cast throws if nav_host_fragment is not a NavHostFragment.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        // Views must be bound before any setup call, because all of them use these lateinit
        // fields.
        bindViews()
        setupBottomNav()
        setupSearch()
        setupAvatar()
        setupBtnBack()
        setupNotifications()
        checkOfflineAndRedirect()

        // Agenda o worker de expiração de downloads
        ExpiredDownloadsWorker.schedule(this)

        // Registra o token FCM
        setupFcm()
    }

    private fun bindViews() {
        appHeader             = findViewById(R.id.appHeader)
        ivLogo                = findViewById(R.id.ivLogo)
        btnBack               = findViewById(R.id.btnBack)
        btnSearch             = findViewById(R.id.btnSearch)
        notificationsContainer = findViewById(R.id.notificationsContainer)
        btnNotifications      = findViewById(R.id.btnNotifications)
        tvNotificationBadge   = findViewById(R.id.tvNotificationBadge)
        btnAvatar             = findViewById(R.id.btnAvatar)
        searchExpandedBar     = findViewById(R.id.searchExpandedBar)
        etSearchExpanded      = findViewById(R.id.etSearchExpanded)
        btnSearchClose        = findViewById(R.id.btnSearchClose)
        bottomNav             = findViewById(R.id.bottomNav)

        // The avatar is loaded here and again in onResume. With no stored URL, the button keeps
        // whatever image the layout gives it.
        loadAvatar()
    }

    private fun loadAvatar() {
        val sessionManager = SessionManager(this)
        val url = sessionManager.getUserAvatar()
        if (!url.isNullOrEmpty()) {
            Glide.with(this)
                .load(url)
                .circleCrop()
                .placeholder(R.drawable.circle_avatar_bg)
                .error(R.drawable.circle_avatar_bg)
                .into(btnAvatar)
        }
    }

    override fun onResume() {
        super.onResume()
        loadAvatar()
        triggerBackgroundSync()
        // Atualiza o contador em background pra não travar a UI
        refreshUnreadCount()
    }

    // Dispara o SyncManager se a última sincronização tiver mais de 15 minutos.
    // Roda em background (IO dispatcher) para não bloquear a tela.
    private fun triggerBackgroundSync() {
        val lastSync = PersistentCache.getLastSyncTime()
        val fifteenMinutes = 15 * 60 * 1000L
        // 15 × 60 × 1000 = 900000 ms. A sync 10 minutes ago gives 600000 < 900000, so nothing
        // runs. If the clock has moved behind lastSync, the difference is negative and the sync is
        // also skipped.
        if (System.currentTimeMillis() - lastSync < fifteenMinutes) return

        lifecycleScope.launch(Dispatchers.IO) {
            // The token may be null when no one is logged in; it is passed to runSync as is.
            val token = getSharedPreferences("tormevan_prefs", MODE_PRIVATE)
                .getString("api_token", null)
            com.tormevan.app.data.sync.SyncManager.runSync(token)
        }
    }

    private fun setupFcm() {
        val storedToken = getSharedPreferences("tormevan_prefs", MODE_PRIVATE)
            .getString("fcm_token", null)

        // Pega o token da sessão atual (pode ser null se o usuário ainda não fez login)
        val apiToken = getSharedPreferences("tormevan_prefs", MODE_PRIVATE)
            .getString("api_token", null)

        android.util.Log.d("TormevanFCM", "setupFcm: storedToken=${storedToken != null} apiToken=${apiToken != null}")

        // A token is fetched only when none is stored. After that, the stored token is sent again
        // on every onCreate while a session exists.
        if (storedToken == null) {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        android.util.Log.e("TormevanFCM", "Erro ao obter FCM token: ${task.exception?.message}")
                        return@addOnCompleteListener
                    }
                    // A null result stores nothing, so the next launch fetches again.
                    val token = task.result ?: return@addOnCompleteListener
                    // Salva localmente SEMPRE que o token é obtido
                    android.util.Log.d("TormevanFCM", "FCM token obtido")
                    getSharedPreferences("tormevan_prefs", MODE_PRIVATE)
                        .edit().putString("fcm_token", token).apply()
                    // Registra no servidor SOMENTE se o usuário estiver autenticado
                    if (apiToken != null) {
                        registerFcmTokenOnServer(apiToken, token)
                    } else {
                        android.util.Log.d("TormevanFCM", "Usuário não autenticado — token salvo localmente, registro adiado")
                    }
                }
        } else {
            // Token já existe localmente — registra no servidor apenas se houver sessão ativa
            if (apiToken != null) {
                registerFcmTokenOnServer(apiToken, storedToken)
            } else {
                android.util.Log.d("TormevanFCM", "Usuário não autenticado — token salvo não será enviado ao servidor")
            }
        }
    }

    private fun registerFcmTokenOnServer(apiToken: String, fcmToken: String) {
        android.util.Log.d("TormevanFCM", "Registrando token no servidor...")
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = com.tormevan.app.data.remote.RetrofitClient.api
                    .registerFcmToken(apiToken, fcmToken)
                android.util.Log.d("TormevanFCM", "register_token: HTTP ${resp.code()} success=${resp.body()?.success}")
            } catch (e: Exception) {
                android.util.Log.e("TormevanFCM", "Erro ao registrar token: ${e.message}")
            }
        }
    }

    private fun setupBtnBack() {
        btnBack.setOnClickListener {
            // Verifica se veio da pesquisa e volta para a aba correta
            val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            // The first child of the nav host is treated as the screen currently shown.
            val currentFragment = navHost?.childFragmentManager?.fragments?.firstOrNull()
            val source = currentFragment?.arguments?.getString("source")
            val type = currentFragment?.arguments?.getString("type")

            // An item opened from search goes back to its tab instead of to the catalog below it.
            if (source == "search") {
                // Navega para a aba correta conforme o tipo do item de pesquisa
                val targetTab = when {
                    // Both "serie" and "series" map to the series tab. Any other value, including
                    // null, goes to movies.
                    type == "serie" || type == "series" -> R.id.seriesFragment
                    else -> R.id.moviesFragment
                }
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.homeFragment, false)
                    .setLaunchSingleTop(true)
                    .build()
                navController.navigate(targetTab, null, navOptions)
            } else {
                navController.popBackStack()
            }
        }
    }

    private fun setupBottomNav() {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val isDetail = detailDestinations.contains(destination.id)

            // Fecha a pesquisa aberta ao entrar em qualquer tela de detalhes.
            // Isso evita que a barra de busca fique aberta por cima do detalhe.
            if (isDetail && searchExpandedBar.isVisible) {
                // Only the bar is closed here, with no back-stack pop, since the navigation that
                // reached the detail screen stands.
                closeSearch()
            }

            // Controla visibilidade da seta de voltar no cabeçalho
            btnBack.visibility = if (isDetail) View.VISIBLE else View.GONE

            // Sincroniza o item selecionado quando a navegação não veio do clique na bottom nav.
            // Sem isso, a barra inferior pode continuar mostrando uma aba antiga.
            val selectedTabId = when (destination.id) {
                R.id.homeFragment -> R.id.homeFragment
                R.id.moviesFragment -> R.id.moviesFragment
                R.id.seriesFragment -> R.id.seriesFragment
                R.id.requestFragment -> R.id.requestFragment
                R.id.profileFragment -> R.id.profileFragment
                else -> return@addOnDestinationChangedListener
            }

            // Evita setar o mesmo item novamente para não disparar o listener à toa
            if (bottomNav.selectedItemId != selectedTabId) {
                bottomNav.selectedItemId = selectedTabId
            }
        }

        bottomNav.setOnItemSelectedListener { item ->
            // Navega somente se o destino for diferente do atual
            if (navController.currentDestination?.id != item.itemId) {
                // Popping up to home without removing it, plus single top, keeps the stack at home
                // plus one tab. Repeated taps never stack copies.
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.homeFragment, false)
                    .setLaunchSingleTop(true)
                    .build()
                navController.navigate(item.itemId, null, navOptions)
            }
            true
        }
    }

    private fun setupSearch() {
        btnSearch.setOnClickListener {
            // Cancela animação de fechamento em andamento (evita visibility=GONE no listener pendente)
            searchExpandedBar.animate().cancel()

            // The alpha is reset to 1 because a finished or cancelled fade leaves it at 0 or
            // somewhere in between.
            searchExpandedBar.visibility = View.VISIBLE
            searchExpandedBar.alpha = 1f
            etSearchExpanded.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etSearchExpanded, InputMethodManager.SHOW_IMPLICIT)

            // Mede e ajusta o spacer ao abrir a barra
            syncCatalogSpacer()

            // Navega para o catálogo se não estiver lá
            if (navController.currentDestination?.id != R.id.catalogFragment) {
                navController.navigate(R.id.catalogFragment)
            }

            // Once search has been opened, this replaces the plain close listener set below. From
            // then on, closing also leaves the catalog, but only while it is still the screen
            // shown, so back or a tab change before closing pops nothing else.
            btnSearchClose.setOnClickListener {
                closeSearch()
                if (navController.currentDestination?.id == R.id.catalogFragment) navController.popBackStack()
            }
        }

        btnSearchClose.setOnClickListener {
            closeSearch()
        }

        etSearchExpanded.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Repassa o texto da busca ao catálogo
                getCatalogFragment()?.updateSearch(s?.toString()?.trim() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etSearchExpanded.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Returning true consumes the search action. The query has already reached the
                // catalog through the text watcher.
                imm.hideSoftInputFromWindow(etSearchExpanded.windowToken, 0)
                true
            } else false
        }
    }

    private fun closeSearch() {
        // Cancela animação anterior se ainda estiver rodando
        searchExpandedBar.animate().cancel()
        searchExpandedBar.animate()
            .alpha(0f)
            .setDuration(150)
            .setListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // ViewPropertyAnimator keeps its listener for later animations of the same
                    // view. Clearing it here stops a future open or fade from hiding the bar
                    // again.
                    searchExpandedBar.animate().setListener(null)
                    searchExpandedBar.visibility = View.GONE
                    searchExpandedBar.alpha = 0f
                    // Clearing the text fires afterTextChanged with an empty string, so the
                    // catalog also drops its query.
                    etSearchExpanded.text?.clear()
                    // Sincroniza o spacer com o estado fechado
                    syncCatalogSpacer()
                }
                // A fade cut short by reopening the bar only drops the listener. The open handler
                // has already restored visibility and alpha.
                override fun onAnimationCancel(animation: android.animation.Animator) {
                    searchExpandedBar.animate().setListener(null)
                }
            })
            .start()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etSearchExpanded.windowToken, 0)
    }

    private fun setupAvatar() {
        btnAvatar.setOnClickListener {
            if (navController.currentDestination?.id != R.id.profileFragment) {
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.homeFragment, false)
                    .setLaunchSingleTop(true)
                    .build()
                navController.navigate(R.id.profileFragment, null, navOptions)
            }
        }
    }

    // ----------------------------------------------------------------
    // Notificações
    // ----------------------------------------------------------------

    private fun setupNotifications() {
        // Cria o dropdown (reutilizado em todas as telas)
        notificationDropdown = NotificationDropdown(this) { mediaId, isSerie ->
            navigateToMediaFromNotification(mediaId, isSerie)
        }

        notificationDropdown.onDismiss = {
            backPressedCallback.isEnabled = false
        }

        // Registra o callback do botão voltar do sistema
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // Listener do botão do sino
        btnNotifications.setOnClickListener {
            notificationDropdown.toggle(btnNotifications)
            // Habilita o callback quando abre, desabilita quando fecha
            backPressedCallback.isEnabled = notificationDropdown.isShowing()
        }

        // Observa o StateFlow do NotificationCenter para atualizar o badge em tempo real
        observeUnreadCount()

        // Observa notificações novas — adiciona no topo do dropdown em tempo real
        observeNewNotifications()
    }

    private fun observeUnreadCount() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; the StateFlow then replays
            // the latest count to the badge.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                NotificationCenter.unreadCount.collect { count ->
                    updateBadge(count)
                }
            }
        }
    }

    private fun observeNewNotifications() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                NotificationCenter.newNotifications.collect { newNotif ->
                    notificationDropdown.prependNew(newNotif)
                }
            }
        }
    }

    /** Atualiza o badge visual do sino com o contador de não lidas. */
    internal fun updateBadge(count: Int) {
        if (count <= 0) {
            tvNotificationBadge.visibility = View.GONE
        } else {
            tvNotificationBadge.visibility = View.VISIBLE
            // A count of 9 shows "9" and 12 shows "9+". A count of zero or below hides the badge.
            tvNotificationBadge.text = if (count > 9) "9+" else count.toString()
        }
    }

    /**
     * Atualiza o contador de não lidas.
     *
     * Roda em background (IO dispatcher) para não travar a UI.
     */
    private fun refreshUnreadCount() {
        // The token is read on the main thread; only the network refresh runs on IO.
        val token = SessionManager(this).getToken()
        lifecycleScope.launch(Dispatchers.IO) {
            NotificationCenter.refreshUnreadCount(token)
        }
    }

    /** Navega para os detalhes de mídia a partir do item do dropdown. */
    private fun navigateToMediaFromNotification(mediaId: Int, isSerie: Boolean) {
        val destination = if (isSerie) R.id.seriesDetailFragment else R.id.movieDetailFragment

        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .build()
        navController.navigate(destination, bundleOf("media_id" to mediaId), navOptions)
    }

    /**
     * Busca o CatalogFragment atual no NavHostFragment.
     */
    private fun getCatalogFragment(): CatalogFragment? {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // This returns null whenever the shown screen is not the catalog, so search text and
        // offsets are then dropped.
        return navHost?.childFragmentManager?.fragments
            ?.filterIsInstance<CatalogFragment>()
            ?.firstOrNull()
    }

    // ----------------------------------------------------------------
    // Detecção de conectividade
    // ----------------------------------------------------------------

    private fun isOnline(): Boolean = NetworkUtils.isOnline(this)

    /**
     * Verifica conectividade ao abrir o app.
     * Se estiver offline, exibe um Alert perguntando se deseja ver os baixados.
     */
    private fun checkOfflineAndRedirect() {
        // When online, no dialog is shown and the start screen stays as it is.
        if (isOnline()) return

        val dialog = AlertDialog.Builder(this, R.style.Theme_Tormevan_Dialog)
            .setTitle("Você está offline")
            .setMessage("Sem conexão com a internet. Você pode assistir aos conteúdos baixados enquanto estiver offline.")
            .setPositiveButton("Ver downloads") { _, _ ->
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.homeFragment, false)
                    .setLaunchSingleTop(true)
                    .build()
                navController.navigate(R.id.downloadsFragment, null, navOptions)
            }
            .setNegativeButton("Tentar novamente") { _, _ ->
                // Re-verifica a conexão após tentativa do usuário
                checkOfflineAndRedirect()
            }
            .setCancelable(false)
            .create()

        dialog.show()

        // getButton returns null until the dialog is shown, so the colors can only be set after
        // show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(
            getColor(R.color.red_primary)
        )
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(
            getColor(R.color.text_secondary)
        )
    }

    /** Sincroniza o headerOffset do CatalogFragment com a altura atual do header fixo. */
    private fun syncCatalogSpacer() {
        val header = findViewById<View>(R.id.appHeader)
        // Posta duas vezes para medir o header depois do próximo layout
        header.post {
            // The catalog lookup runs inside the nested post. When the search button opens the
            // bar, the fragment is found even though navigation to the catalog happens after this
            // method is called; if no catalog is shown, the offset is skipped.
            header.post {
                getCatalogFragment()?.setHeaderOffset(header.height)
            }
        }
    }
}
