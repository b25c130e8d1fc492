/*
 * Plays live TV channels from the repository in an ExoPlayer inside a 16:9 hero area, with
 * category chips, a channel list and the current programme's time, title and progress. Data flows
 * from loadChannels to setupCategoryAdapter and applyFilter, which auto-selects the first channel;
 * selectChannel then starts the stream and calls loadEpg, whose reply reaches updateEpgUi.
 * Category taps re-run applyFilter, while channel taps and fullscreen swipes go through
 * selectChannel. Fullscreen moves playerContainer out of its layout into an overlay on the
 * activity's content view and adds a gesture overlay and an auto-hiding controls bar;
 * exitFullscreen or onDestroyView undo all of this. A screen wake lock is held from view creation
 * or resume until pause.
 */
package com.tormevan.app.ui.live

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.data.model.LiveChannel
import com.tormevan.app.data.model.LiveEpg
import com.tormevan.app.data.repository.TormevanRepository
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each view instance builds its own player, adapters and fullscreen views in onViewCreated and
 * drops them in onDestroyView, while the repository and selectedCategory last as long as the
 * fragment object.
 */
class LiveTvFragment : Fragment() {

    /**
     * Its two calls, getLiveChannels and getLiveEpg, are made on Dispatchers.IO, and their results
     * are handled back on the main thread.
     */
    private val repository = TormevanRepository()

    // ---- Player ----
    private var exoPlayer: ExoPlayer? = null
    private lateinit var playerView: PlayerView
    /**
     * Shown only while the player reports STATE_BUFFERING; every other state hides it.
     */
    private lateinit var playerLoading: FrameLayout

    // ---- Views del hero ----
    private lateinit var playerContainer: FrameLayout
    private lateinit var tvChannelName: TextView
    private lateinit var tvLiveBadge: TextView
    private lateinit var epgContainer: ViewGroup
    private lateinit var tvEpgTime: TextView
    private lateinit var tvEpgTitle: TextView
    /**
     * Its width is set to the programme's elapsed fraction of its parent's width in updateEpgUi.
     */
    private lateinit var viewEpgProgress: View
    private lateinit var rvCategories: RecyclerView
    private lateinit var rvChannels: RecyclerView
    /**
     * Its image swaps between the enter and exit icons, and its parent wrapper is the anchor index
     * for views inserted in setupFullscreenGestures.
     */
    private lateinit var ivFullscreenIcon: ImageView

    // ---- Fullscreen ----
    private var isFullscreen = false

    /**
     * Started in setupBadgePulse and cancelled in onDestroyView.
     */
    private var badgePulseAnimator: android.animation.ObjectAnimator? = null
    private val badgePulseHandler = Handler(Looper.getMainLooper())

    /**
     * Captured on entering fullscreen; 0 makes exitFullscreen fall back to a 16:9 height from the
     * current width.
     */
    private var normalPlayerHeight = 0
    /**
     * The parent and child index that playerContainer had, so exitFullscreen puts it back into the
     * same slot.
     */
    private var playerOriginalParent: ViewGroup? = null
    private var playerOriginalIndex = 0
    /**
     * Non-null only while fullscreen; it is the overlay added to the activity's
     * android.R.id.content.
     */
    private var fullscreenContainer: FrameLayout? = null
    /**
     * Starts disabled so Back navigates normally; it is enabled only while fullscreen, so Back
     * then leaves fullscreen instead of the screen. It is registered against viewLifecycleOwner,
     * so it goes away with the view.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() { exitFullscreen() }
    }
    // Mobile fullscreen
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Runs the 4-second auto-hide and the 1-second progress ticks; teardownFullscreenGestures
     * removes both.
     */
    private val fullscreenHandler = Handler(Looper.getMainLooper())
    /**
     * This and the four views below are created in setupFullscreenGestures and nulled in teardown,
     * so the null-guarded updates that use them do nothing outside fullscreen.
     */
    private var fullscreenControlsBar: View? = null
    private var fullscreenGestureOverlay: View? = null
    private var fsProgressBarView: LiveProgressBarView? = null
    private var fsChannelNameView: TextView? = null
    private var fsEpgInfoView: TextView? = null
    /**
     * The pending hide is kept so that a reschedule can remove it before posting a new one.
     */
    private var controlsHideRunnable: Runnable? = null
    private var progressUpdateRunnable: Runnable? = null

    // ---- Datos ----
    private var allChannels: List<LiveChannel> = emptyList()
    private var categories: List<String> = emptyList()
    private var selectedCategory: String = "Todos"
    /**
     * -1 means nothing is selected; because selectChannel ignores the current id, resetting to -1
     * lets the next selection start playback again.
     */
    private var selectedChannelId: Int = -1
    /**
     * The first entry of the latest EPG reply for the selected channel, or null.
     */
    private var currentEpg: LiveEpg? = null

    // ---- Adapters ----
    private var categoryAdapter: LiveCategoryAdapter? = null
    /**
     * A null value means the channel list has not been built for this view yet, which is what
     * makes applyFilter auto-select.
     */
    private var channelAdapter: LiveChannelAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_live_tv, container, false)

    /**
     * bindViews must run first because every later step uses the lateinit views, and the player
     * must exist before loadChannels' reply calls selectChannel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setPlayerContainerHeight()
        setupPlayer()
        setupBadgePulse()
        setupClickListeners(view)
        loadChannels()
        // acquireWakeLock returns early while a lock is held, so the onResume call that follows
        // does not take a second one.
        acquireWakeLock()
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    /**
     * Restarts playback that onPause paused, and retakes the wake lock that onPause released.
     */
    override fun onResume() {
        super.onResume()
        exoPlayer?.play()
        acquireWakeLock()
    }

    /**
     * Pausing and releasing the lock lets the screen turn off while the fragment is not resumed.
     */
    override fun onPause() {
        super.onPause()
        exoPlayer?.pause()
        releaseWakeLock()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If the view goes away during fullscreen, the overlay would stay on the activity, with
        // the bars hidden and landscape forced. This block undoes those without putting
        // playerContainer back into its old parent.
        if (isFullscreen) {
            teardownFullscreenGestures()
            fullscreenContainer?.removeView(playerContainer)
            requireActivity().findViewById<FrameLayout>(android.R.id.content)
                .removeView(fullscreenContainer)
            fullscreenContainer = null
            showSystemUi()
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // A new view starts out of fullscreen, with Back navigating.
            isFullscreen = false
            backCallback.isEnabled = false
        }
        // The list's adapter and the playing channel belong to this view; a new view builds and
        // plays them again.
        channelAdapter = null
        selectedChannelId = -1
        badgePulseAnimator?.cancel()
        badgePulseHandler.removeCallbacksAndMessages(null)
        // After release the field is nulled, so later exoPlayer?. calls do nothing.
        exoPlayer?.release()
        exoPlayer = null
        releaseWakeLock()
    }

    // =========================================================================
    // BIND & SETUP
    // =========================================================================

    private fun bindViews(view: View) {
        // Every lateinit view is assigned here from fragment_live_tv; any that is read before this
        // call throws.
        playerView = view.findViewById(R.id.playerView)
        playerLoading = view.findViewById(R.id.playerLoading)
        playerContainer = view.findViewById(R.id.playerContainer)
        ivFullscreenIcon = view.findViewById(R.id.ivFullscreenIcon)
        tvChannelName = view.findViewById(R.id.tvChannelName)
        tvLiveBadge = view.findViewById(R.id.tvLiveBadge)
        epgContainer = view.findViewById(R.id.epgContainer)
        tvEpgTime = view.findViewById(R.id.tvEpgTime)
        tvEpgTitle = view.findViewById(R.id.tvEpgTitle)
        viewEpgProgress = view.findViewById(R.id.viewEpgProgress)
        rvCategories = view.findViewById(R.id.rvCategories)
        rvChannels = view.findViewById(R.id.rvChannels)
    }

    /**
     * The listener removes itself on its first call, so the height is set once per view. For
     * example, width 1080 gives 1080 × 9 / 16 = 607.5, truncated to 607. A zero width leaves the
     * inflated height.
     */
    private fun setPlayerContainerHeight() {
        // 16:9 ratio — calculated from current width, done after layout
        playerContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                playerContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = playerContainer.width
                if (width > 0) {
                    val params = playerContainer.layoutParams
                    params.height = (width * 9f / 16f).toInt()
                    playerContainer.layoutParams = params
                }
            }
        })
    }

    /**
     * HTTP(S) requests go through DefaultHttpDataSource with this user agent and may redirect
     * between https and http; DefaultDataSource wraps it so local and content URIs are also
     * readable.
     */
    private fun setupPlayer() {
        val ua = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
        // Permitir redirecciones cross-protocol (https→http)
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(ua)
            .setAllowCrossProtocolRedirects(true)
        val dataSourceFactory = DefaultDataSource.Factory(requireContext(), httpFactory)
        val player = ExoPlayer.Builder(requireContext())
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build()

        playerView.player = player

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                playerLoading.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
            }
        })

        exoPlayer = player
    }

    private fun setupBadgePulse() {
        // Fades the badge from alpha 1 to 0.3 and back, 800 ms each way, until it is cancelled.
        badgePulseAnimator = android.animation.ObjectAnimator.ofFloat(tvLiveBadge, "alpha", 1f, 0.3f).apply {
            duration = 800
            repeatCount = android.animation.ObjectAnimator.INFINITE
            repeatMode = android.animation.ObjectAnimator.REVERSE
            start()
        }
    }

    private fun setupClickListeners(view: View) {
        view.findViewById<View>(R.id.btnFullscreen).setOnClickListener {
            // The same button toggles between the two states according to isFullscreen.
            if (isFullscreen) exitFullscreen() else enterFullscreen()
        }
    }

    // =========================================================================
    // FULLSCREEN
    // =========================================================================

    private fun enterFullscreen() {
        // The flag and the Back callback are set before any view moves.
        isFullscreen = true
        backCallback.isEnabled = true

        // Save current state
        normalPlayerHeight = playerContainer.height
        // If the parent is not a ViewGroup, both values fall back to null and 0.
        playerOriginalParent = playerContainer.parent as? ViewGroup
        playerOriginalIndex = playerOriginalParent?.indexOfChild(playerContainer) ?: 0

        // Remove from current parent
        playerOriginalParent?.removeView(playerContainer)

        // Create fullscreen overlay container on top of everything
        val activity = requireActivity()
        // Added as the last child of the content FrameLayout, the overlay draws above the
        // activity's own layout.
        val rootContent = activity.findViewById<FrameLayout>(android.R.id.content)
        val fsContainer = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Add player to fullscreen container with MATCH_PARENT
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // playerContainer takes FrameLayout MATCH_PARENT params here, replacing its original ones,
        // so exitFullscreen has to rebuild them.
        fsContainer.addView(playerContainer, params)
        fullscreenContainer = fsContainer
        rootContent.addView(fsContainer)

        // Update icon
        ivFullscreenIcon.setImageResource(R.drawable.ic_fullscreen_exit)

        // Gestos táctiles y barra de controles
        setupFullscreenGestures()

        // Hide system UI (immersive)
        hideSystemUi()

        // Landscape — solo afecta la Activity, se revierte al salir
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * Undoes enterFullscreen. The gesture views are removed first, while they are still inside
     * playerContainer.
     */
    private fun exitFullscreen() {
        isFullscreen = false
        backCallback.isEnabled = false

        val activity = requireActivity()

        // Remover barra de controles y overlay de gestos
        teardownFullscreenGestures()

        // Remove from fullscreen container
        fullscreenContainer?.removeView(playerContainer)
        val rootContent = activity.findViewById<FrameLayout>(android.R.id.content)
        rootContent.removeView(fullscreenContainer)
        fullscreenContainer = null

        // Restore original layout params
        val restoredHeight = if (normalPlayerHeight > 0) normalPlayerHeight else (playerContainer.width * 9f / 16f).toInt()
        // A weight of 0 makes a LinearLayout parent honour the fixed height instead of stretching
        // it.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, restoredHeight).apply {
            weight = 0f
        }
        playerContainer.layoutParams = layoutParams

        // Restore to original parent and position
        playerOriginalParent?.addView(playerContainer, playerOriginalIndex)

        // Update icon
        ivFullscreenIcon.setImageResource(R.drawable.ic_fullscreen)

        // Show system UI
        showSystemUi()

        // Restaurar orientación
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The overlay and the bar are both inserted at the index of the fullscreen button's wrapper.
     * This places them below the button in drawing order, so the button stays visible and
     * tappable, and the bar, inserted second, sits above the overlay.
     */
    private fun setupFullscreenGestures() {
        val ctx = requireContext()
        // El ImageView está envuelto en un contenedor — las vistas a insertar son hermanas del wrapper
        val btnFullscreenView = ivFullscreenIcon.parent as View

        // 1) SingleTapDetector — muestra/oculta la barra inferior
        val tapDetector = GestureDetector(ctx, object : GestureDetector.SimpleOnGestureListener() {
            // onSingleTapConfirmed waits out the double-tap timeout, so double taps and swipes do
            // not toggle the bar.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                toggleFullscreenControlsBar()
                return true
            }
        })

        // 2) Overlay de gestos — cubre toda la vista
        var downX = 0f; var downY = 0f; var downInRightZone = false
        val gestureOverlay = View(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Every event goes to tapDetector first. Returning true consumes all touches, so the
            // player view below gets none.
            setOnTouchListener { v, event ->
                tapDetector.onTouchEvent(event)
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x; downY = event.y
                        // A swipe counts only if it starts in the right 35 % of the width; for a
                        // width of 2000 that is x > 1300.
                        downInRightZone = event.x > v.width * 0.65f
                    }
                    MotionEvent.ACTION_UP -> {
                        if (downInRightZone) {
                            val dx = event.x - downX
                            val dy = event.y - downY
                            // 60 dp in pixels: at density 3.0 this is 180 px.
                            val thresholdPx = 60 * resources.displayMetrics.density
                            // The gesture must be more vertical than horizontal and longer than
                            // the threshold. Dragging down (dy > 0) goes to the previous channel,
                            // and dragging up goes to the next.
                            if (abs(dy) > abs(dx) && abs(dy) > thresholdPx) {
                                if (dy > 0) selectPreviousChannel() else selectNextChannel()
                            }
                        }
                    }
                }
                true
            }
        }
        playerContainer.addView(gestureOverlay, playerContainer.indexOfChild(btnFullscreenView))
        fullscreenGestureOverlay = gestureOverlay

        // 3) Barra de controles inferior
        val bar = LayoutInflater.from(ctx)
            .inflate(R.layout.fullscreen_controls_bar, playerContainer, false)
        // Hidden until the first confirmed single tap.
        bar.visibility = View.GONE
        playerContainer.addView(bar, playerContainer.indexOfChild(btnFullscreenView))
        fullscreenControlsBar = bar

        // Referencias internas
        fsChannelNameView = bar.findViewById(R.id.tvFsChannelName)
        fsEpgInfoView = bar.findViewById(R.id.tvFsEpgInfo)
        val progressView = bar.findViewById<LiveProgressBarView>(R.id.fsProgressBar)

        // Reiniciar auto-ocultar mientras el usuario interactúa con la barra (drag, scrub, etc.)
        progressView.setOnInteractionStart { scheduleControlsAutoHide() }

        // Seek a la fracción indicada
        progressView.setOnSeek { fraction ->
            exoPlayer?.let { ep ->
                val dur = ep.duration
                // Seeks only on seekable items with a known positive duration. For example, a
                // duration of 3,600,000 ms and fraction 0.25 seek to 900,000 ms, and coerceIn
                // clamps fractions outside 0..1.
                if (ep.isCurrentMediaItemSeekable && dur != C.TIME_UNSET && dur > 0)
                    ep.seekTo((dur * fraction).toLong().coerceIn(0, dur))
            }
        }

        fsProgressBarView = progressView
        // Fills the name, EPG and progress straight away, although the bar stays hidden.
        updateFullscreenControlsContent()
    }

    /**
     * Both timers are stopped before their views are removed, and every step is null-guarded, so a
     * second call does nothing.
     */
    private fun teardownFullscreenGestures() {
        cancelProgressUpdates()
        controlsHideRunnable?.let { fullscreenHandler.removeCallbacks(it) }
        controlsHideRunnable = null
        fullscreenGestureOverlay?.let { playerContainer.removeView(it) }
        fullscreenGestureOverlay = null
        fullscreenControlsBar?.let { playerContainer.removeView(it) }
        fullscreenControlsBar = null
        fsChannelNameView = null
        fsEpgInfoView = null
        fsProgressBarView = null
    }

    /**
     * Returns without effect when no bar exists, that is, outside fullscreen.
     */
    private fun toggleFullscreenControlsBar() {
        val bar = fullscreenControlsBar ?: return
        if (bar.visibility == View.VISIBLE) hideFullscreenControlsBar()
        else showFullscreenControlsBar()
    }

    /**
     * The content is refreshed before the bar is shown; then the 1-second progress ticks and the
     * 4-second hide timer start.
     */
    private fun showFullscreenControlsBar() {
        val bar = fullscreenControlsBar ?: return
        updateFullscreenControlsContent()
        bar.visibility = View.VISIBLE
        scheduleProgressUpdates()
        scheduleControlsAutoHide()
    }

    /**
     * Stops the ticks and the pending hide, so a hidden bar is no longer updated.
     */
    private fun hideFullscreenControlsBar() {
        fullscreenControlsBar?.visibility = View.GONE
        cancelProgressUpdates()
        controlsHideRunnable?.let { fullscreenHandler.removeCallbacks(it) }
    }

    /**
     * Only one hide is ever pending; each call, including drags on the progress bar, restarts the
     * full 4 seconds.
     */
    private fun scheduleControlsAutoHide() {
        controlsHideRunnable?.let { fullscreenHandler.removeCallbacks(it) }
        controlsHideRunnable = Runnable { hideFullscreenControlsBar() }
        fullscreenHandler.postDelayed(controlsHideRunnable!!, 4_000L)
    }

    /**
     * The first tick is posted at once, and each tick reposts itself every 1000 ms until
     * cancelProgressUpdates removes it.
     */
    private fun scheduleProgressUpdates() {
        cancelProgressUpdates()
        progressUpdateRunnable = object : Runnable {
            override fun run() {
                updateFullscreenProgressBar()
                fullscreenHandler.postDelayed(this, 1000L)
            }
        }
        fullscreenHandler.post(progressUpdateRunnable!!)
    }

    private fun cancelProgressUpdates() {
        progressUpdateRunnable?.let { fullscreenHandler.removeCallbacks(it) }
        progressUpdateRunnable = null
    }

    /**
     * Mirrors the hero channel name and programme into the bar. Outside fullscreen the null views
     * and fsProgressBarView make it a no-op.
     */
    private fun updateFullscreenControlsContent() {
        fsChannelNameView?.text = tvChannelName.text
        // A programme from 20:00 to 21:00 titled X reads "20:00 - 21:00  X" with two spaces;
        // without an EPG the text is empty.
        fsEpgInfoView?.text = currentEpg?.let {
            "${formatTime(it.startTime)} - ${formatTime(it.endTime)}  ${it.title}"
        } ?: ""
        updateFullscreenProgressBar()
    }

    private fun updateFullscreenProgressBar() {
        val bar = fsProgressBarView ?: return
        val ep = exoPlayer ?: return
        val dur = ep.duration
        // For example, a position of 90,000 ms in a 360,000 ms item draws 0.25. Items without a
        // usable duration draw 0 and are marked not seekable.
        val hasDuration = ep.isCurrentMediaItemSeekable && dur != C.TIME_UNSET && dur > 0
        bar.setSeekable(hasDuration)
        if (hasDuration) {
            bar.setProgress(ep.currentPosition.toFloat() / dur)
        } else {
            bar.setProgress(0f)
        }
    }

    // =========================================================================
    // NAVEGACIÓN ENTRE CANALES EN FULLSCREEN
    // =========================================================================

    private fun filteredChannelsList(): List<LiveChannel> =
        if (selectedCategory == "Todos") allChannels
        else allChannels.filter { it.category == selectedCategory }

    /**
     * Wraps from the last channel to the first. If the playing channel is not in the filtered
     * list, idx is -1, so getOrNull(0) picks the first. An empty list selects nothing.
     */
    private fun selectNextChannel() {
        val list = filteredChannelsList()
        val idx = list.indexOfFirst { it.id == selectedChannelId }
        val next = list.getOrNull(idx + 1) ?: list.firstOrNull()
        next?.let { selectChannel(it) }
    }

    /**
     * At index 0, getOrNull(-1) is null and the last channel is chosen. A channel that is not
     * found gives getOrNull(-2), which also picks the last.
     */
    private fun selectPreviousChannel() {
        val list = filteredChannelsList()
        val idx = list.indexOfFirst { it.id == selectedChannelId }
        val prev = list.getOrNull(idx - 1) ?: list.lastOrNull()
        prev?.let { selectChannel(it) }
    }

    /**
     * From API 30 the WindowInsetsController hides both bars and lets a swipe show them briefly.
     * Older versions use sticky immersive flags with a layout that draws behind the bars.
     */
    private fun hideSystemUi() {
        val window = requireActivity().window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
        }
    }

    /**
     * Restores decor fitting on API 30+; on older versions it clears every immersive flag at once.
     */
    private fun showSystemUi() {
        val window = requireActivity().window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
            window.insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    // =========================================================================
    // CARGA DE DATOS
    // =========================================================================

    private fun loadChannels() {
        // The coroutine is tied to the view lifecycle, so a reply after onDestroyView is never
        // handled.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { repository.getLiveChannels() }
                .onSuccess { data ->
                    allChannels = data.channels
                    // Agregar "Todos" primero, luego las categorías del backend
                    categories = listOf("Todos") + data.categories.filter { it != "Todos" }
                    // The category adapter is built before applyFilter, which creates the channel
                    // list and starts the first channel.
                    setupCategoryAdapter()
                    applyFilter()
                }
                .onFailure {
                    // On failure the lists stay empty and only a short toast is shown.
                    Toast.makeText(requireContext(), "Erro ao carregar canais", Toast.LENGTH_SHORT).show()
                }
        }
    }

    private fun loadEpg(channelId: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { repository.getLiveEpg(channelId) }
                // A late reply for a channel that is no longer selected is dropped.
                .takeIf { channelId == selectedChannelId }
                ?.onSuccess { epgList ->
                    currentEpg = epgList.firstOrNull()
                    // Only the first returned programme is used; an empty list hides the EPG
                    // block.
                    updateEpgUi(currentEpg)
                }
                // A failure clears the previous channel's programme.
                ?.onFailure {
                    currentEpg = null
                    updateEpgUi(null)
                }
        }
    }

    // =========================================================================
    // CANAL
    // =========================================================================

    private fun selectChannel(channel: LiveChannel) {
        // Selecting the channel that is already playing returns at once, so the stream does not
        // restart.
        if (channel.id == selectedChannelId) return
        // The id is set before loadEpg, so that call's takeIf check keeps this channel's reply and
        // drops older ones.
        selectedChannelId = channel.id

        tvChannelName.text = channel.name
        channelAdapter?.setSelected(channel.id)
        updateFullscreenControlsContent()

        exoPlayer?.let { player ->
            player.setMediaItem(MediaItem.fromUri(channel.streamUrl))
            player.prepare()
            player.playWhenReady = true
        }

        // Until this reply arrives, the previous channel's programme stays on screen.
        loadEpg(channel.id)
    }

    // =========================================================================
    // ADAPTERS
    // =========================================================================

    private fun setupCategoryAdapter() {
        // Because selectedCategory is not reset in onDestroyView, a new view starts on the
        // category last chosen.
        categoryAdapter = LiveCategoryAdapter(categories, selectedCategory) { category ->
            selectedCategory = category
            categoryAdapter?.setSelected(category)
            applyFilter()
        }
        rvCategories.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvCategories.adapter = categoryAdapter
    }

    private fun applyFilter() {
        val filtered = filteredChannelsList()

        // The adapter is created once per view. Only this first call auto-selects a channel; later
        // filter changes update the list without changing what is playing.
        if (channelAdapter == null) {
            // selectedChannelId is -1 whenever this runs, so the highlight comes from setSelected
            // in the selectChannel call below.
            channelAdapter = LiveChannelAdapter(filtered, selectedChannelId) { channel ->
                selectChannel(channel)
            }
            rvChannels.layoutManager = LinearLayoutManager(requireContext())
            rvChannels.adapter = channelAdapter
            // Seleccionar el primer canal solo en la carga inicial
            filtered.firstOrNull()?.let { selectChannel(it) }
        } else {
            // The playing channel may be filtered out of the list; swipes then start from its
            // first or last entry.
            channelAdapter?.updateList(filtered)
        }
    }

    // =========================================================================
    // EPG
    // =========================================================================

    private fun updateEpgUi(epg: LiveEpg?) {
        // Hides the hero programme block and clears the programme line in the fullscreen bar.
        if (epg == null) {
            epgContainer.visibility = View.GONE
            updateFullscreenControlsContent()
            return
        }

        epgContainer.visibility = View.VISIBLE
        tvEpgTime.text = "${formatTime(epg.startTime)} - ${formatTime(epg.endTime)}"
        tvEpgTitle.text = epg.title

        // For example, a programme from 20:00 to 21:00 at 20:15 gives 0.25.
        val progress = programProgress(epg.startTime, epg.endTime)
        // The post waits for layout so the parent has a width; at width 0 the bar keeps its old
        // size.
        viewEpgProgress.post {
            val parent = viewEpgProgress.parent as? View
            val parentWidth = parent?.width ?: 0
            if (parentWidth > 0) {
                val lp = viewEpgProgress.layoutParams
                // For example, a parent 800 px wide at 0.25 gives a bar 200 px wide.
                lp.width = (parentWidth * progress).toInt()
                viewEpgProgress.layoutParams = lp
            }
        }
        updateFullscreenControlsContent()
    }

    // =========================================================================
    // WAKE LOCK
    // =========================================================================

    private fun acquireWakeLock() {
        // Keeps the screen on at full brightness with no timeout until releaseWakeLock.
        // ON_AFTER_RELEASE resets the user-activity timer when the lock is released, so the screen
        // stays on briefly after that.
        if (wakeLock?.isHeld == true) return
        val pm = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        @Suppress("DEPRECATION")
        val flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE
        wakeLock = pm.newWakeLock(flags, "tormevan:LiveMobileWakeLock")
        wakeLock?.acquire()
    }

    private fun releaseWakeLock() {
        // Only a held lock is released; the field is cleared either way so the next acquire
        // creates a new lock.
        if (wakeLock?.isHeld == true) wakeLock?.release()
        wakeLock = null
    }

    // =========================================================================
    // HELPERS
    // =========================================================================

    private fun formatTime(value: String): String = try {
        // Parses an ISO-8601 instant and shows it as HH:mm in the device's time zone; any parse
        // failure returns the input unchanged.
        val fmt = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault())
        fmt.format(Instant.parse(value))
    } catch (e: Exception) { value }

    /**
     * A programme that has not started, or whose end is not after its start, gives 0; once it ends
     * the value is clamped to 1; an unparseable time gives 0.
     */
    private fun programProgress(startTime: String, endTime: String): Float = try {
        val start = Instant.parse(startTime).toEpochMilli()
        val end = Instant.parse(endTime).toEpochMilli()
        val now = System.currentTimeMillis()
        if (now < start || end <= start) 0f
        else ((now - start).toFloat() / (end - start).toFloat()).coerceIn(0f, 1f)
    } catch (e: Exception) { 0f }
}
