/*
 * Runs one video in full screen with ExoPlayer, from a URL or a local file, and resumes it from
 * the later of the locally stored and server-reported positions. While playback is active, two
 * main-thread handlers loop: one saves progress every 15 s, and one checks every second whether
 * the end is near enough to show the next-episode card. The card runs a 10-second countdown and
 * then opens a fresh PlayerActivity for the next video. Lifecycle callbacks start and stop these
 * loops and the countdown. They also send picture-in-picture and double-tap seek input to the same
 * player.
 */
package com.tormevan.app.ui.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.tormevan.app.R
import com.tormevan.app.data.model.ProgressSetRequest
import com.tormevan.app.data.remote.RetrofitClient
import com.tormevan.app.ui.downloads.DownloadService
import com.tormevan.app.ui.downloads.OfflineProgressSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Each instance plays one video. Moving to the next one starts a new activity and finishes this
 * one instead of reusing the player.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var player: ExoPlayer
    private lateinit var playerView: PlayerView
    private lateinit var loadingOverlay: FrameLayout
    private lateinit var errorOverlay: LinearLayout
    private lateinit var tvError: TextView
    private lateinit var btnRetry: TextView
    private lateinit var btnErrorBack: TextView
    private lateinit var nextEpisodeCard: CardView
    private lateinit var ivNextThumb: ImageView
    private lateinit var tvNextTitle: TextView
    private lateinit var tvCountdown: TextView
    private lateinit var viewCountdownBar: View
    private lateinit var btnPlayNext: TextView
    private lateinit var btnCancelNext: TextView
    private lateinit var seekFeedbackLeft: FrameLayout
    private lateinit var seekFeedbackRight: FrameLayout
    private lateinit var tvSeekLeft: TextView
    private lateinit var tvSeekRight: TextView

    private var videoUrl = ""
    private var videoTitle = ""
    private var videoId = 0
    private var isLocal = false
    /**
     * Cleared on every setupPlayer call, so the resume lookup runs once, on each player's first
     * STATE_READY.
     */
    private var progressLoaded = false
    private var currentQuality = "FULLHD"

    private var nextUrl: String? = null
    private var nextTitle: String? = null
    private var nextVideoId: Int = 0
    private var nextThumb: String? = null
    /**
     * Stays true after the card is shown so the one-second check does not show it again. The
     * cancel button resets it to false and also stops that check.
     */
    private var nextCardShown = false
    /**
     * The animator's cancel listener sets this, and showNextEpisodeCard clears it. onAnimationEnd
     * reads it to tell a countdown that ran out from one that was cancelled.
     */
    private var countdownCancelled = false
    private var countdownAnimator: ValueAnimator? = null

    private val saveProgressHandler = Handler(Looper.getMainLooper())
    private val PROGRESS_INTERVAL_MS = 15_000L
    /**
     * Saves the position and then reposts itself. It keeps running until onPause or onDestroy
     * removes it from the handler.
     */
    private val saveProgressRunnable = object : Runnable {
        override fun run() {
            persistProgress()
            saveProgressHandler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    private val positionHandler = Handler(Looper.getMainLooper())
    /**
     * Started in onResume only when a next URL exists. Both pause and the card's cancel button
     * stop it.
     */
    private val positionCheckRunnable = object : Runnable {
        override fun run() {
            checkNextEpisodeTrigger()
            positionHandler.postDelayed(this, 1000L)
        }
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_VIDEO_ID = "extra_video_id"
        private const val EXTRA_IS_LOCAL = "extra_is_local"
        private const val EXTRA_NEXT_URL = "extra_next_url"
        private const val EXTRA_NEXT_TITLE = "extra_next_title"
        private const val EXTRA_NEXT_VIDEO_ID = "extra_next_video_id"
        private const val EXTRA_NEXT_THUMB = "extra_next_thumb"
        private const val COUNTDOWN_SECONDS = 10
        /**
         * With a 1,500,000 ms video, the card appears once the position passes 1,470,000 ms.
         */
        private const val NEXT_EPISODE_THRESHOLD_MS = 30_000L

        /**
         * Omitted next-episode arguments leave those extras null or 0, which turns the whole
         * next-episode card off in the new activity.
         */
        fun start(
            context: Context, url: String, title: String,
            videoId: Int = 0, isLocal: Boolean = false,
            nextUrl: String? = null, nextTitle: String? = null,
            nextVideoId: Int = 0, nextThumb: String? = null
        ) {
            context.startActivity(Intent(context, PlayerActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_VIDEO_ID, videoId)
                putExtra(EXTRA_IS_LOCAL, isLocal)
                putExtra(EXTRA_NEXT_URL, nextUrl)
                putExtra(EXTRA_NEXT_TITLE, nextTitle)
                putExtra(EXTRA_NEXT_VIDEO_ID, nextVideoId)
                putExtra(EXTRA_NEXT_THUMB, nextThumb)
            })
        }
    }

    /**
     * Returns "FULLHD" when nothing has been stored yet.
     */
    private fun getCurrentQuality(): String {
        return getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
            .getString("video_quality", "FULLHD") ?: "FULLHD"
    }

    /**
     * Updates the in-memory field and the stored preference. apply() writes the preference
     * asynchronously.
     */
    private fun setCurrentQuality(value: String) {
        currentQuality = value
        getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
            .edit().putString("video_quality", value).apply()
    }

    /**
     * Intent extras are read before the setup calls because setupPlayer needs the URL and ID, and
     * setupNextEpisodeCard needs the next-episode fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        hideSystemUI()

        // A missing URL becomes an empty string, and a missing ID becomes 0. With ID 0, nothing is
        // saved or loaded as progress.
        videoUrl = intent.getStringExtra(EXTRA_URL) ?: ""
        videoTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        videoId = intent.getIntExtra(EXTRA_VIDEO_ID, 0)
        isLocal = intent.getBooleanExtra(EXTRA_IS_LOCAL, false)
        nextUrl = intent.getStringExtra(EXTRA_NEXT_URL)
        nextTitle = intent.getStringExtra(EXTRA_NEXT_TITLE)
        nextVideoId = intent.getIntExtra(EXTRA_NEXT_VIDEO_ID, 0)
        nextThumb = intent.getStringExtra(EXTRA_NEXT_THUMB)

        playerView = findViewById(R.id.playerView)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        errorOverlay = findViewById(R.id.errorOverlay)
        tvError = findViewById(R.id.tvError)
        btnRetry = findViewById(R.id.btnRetry)
        btnErrorBack = findViewById(R.id.btnErrorBack)

        nextEpisodeCard = findViewById(R.id.nextEpisodeCard)
        ivNextThumb = findViewById(R.id.ivNextThumb)
        tvNextTitle = findViewById(R.id.tvNextTitle)
        tvCountdown = findViewById(R.id.tvCountdown)
        viewCountdownBar = findViewById(R.id.viewCountdownBar)
        btnPlayNext = findViewById(R.id.btnPlayNext)
        btnCancelNext = findViewById(R.id.btnCancelNext)

        // The offline banner appears only for local files on a device with no connection.
        if (isLocal && !DownloadService.isOnline(this)) {
            showOfflineBanner()
        }

        // Double-tap seek feedback
        seekFeedbackLeft = findViewById(R.id.seekFeedbackLeft)
        seekFeedbackRight = findViewById(R.id.seekFeedbackRight)
        tvSeekLeft = seekFeedbackLeft.findViewById(R.id.tvSeekLeft)
        tvSeekRight = seekFeedbackRight.findViewById(R.id.tvSeekRight)

        // setupPlayer must run before the next three calls, because their listeners act on the
        // player field.
        setupPlayer()
        setupControls()
        setupNextEpisodeCard()
        setupDoubleTap()
        // The activity-level play/pause button shows and hides together with the player's built-in
        // controller.
        playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
            findViewById<ImageButton>(R.id.btnPlayPause)?.visibility = visibility
        })

        // Retry rebuilds the whole player through setupPlayer, which first releases the failed
        // instance.
        btnRetry.setOnClickListener { setupPlayer() }
        btnErrorBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Outside picture-in-picture, playback pauses and the position is saved at once. In
     * picture-in-picture the video keeps playing, but the periodic save, the end check and the
     * countdown all stop.
     */
    override fun onPause() {
        super.onPause()
        if (!isInPictureInPictureMode) {
            player.pause()
            persistProgress()
        }
        saveProgressHandler.removeCallbacks(saveProgressRunnable)
        positionHandler.removeCallbacks(positionCheckRunnable)
        countdownAnimator?.cancel()
    }

    /**
     * Playback restarts on every resume. The periodic save waits one full interval before its
     * first run.
     */
    override fun onResume() {
        super.onResume()
        player.play()
        // With no valid video ID, no periodic save is scheduled.
        if (videoId > 0) {
            saveProgressHandler.postDelayed(saveProgressRunnable, PROGRESS_INTERVAL_MS)
        }
        if (!nextUrl.isNullOrEmpty()) {
            positionHandler.postDelayed(positionCheckRunnable, 1000L)
        }
        // A countdown that the pause cancelled starts over while its card is still shown.
        if (nextCardShown && nextEpisodeCard.visibility == View.VISIBLE) showNextEpisodeCard()
        // When the device is online and a token exists, positions saved while offline are sent to
        // the server. Without a token, the method returns here.
        if (DownloadService.isOnline(this)) {
            val token = getToken() ?: return
            lifecycleScope.launch {
                OfflineProgressSync.syncPending(this@PlayerActivity, token)
            }
        }
    }

    /**
     * Progress is saved before release(), because persistProgress reads the position from the live
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveProgressHandler.removeCallbacks(saveProgressRunnable)
        positionHandler.removeCallbacks(positionCheckRunnable)
        countdownAnimator?.cancel()
        persistProgress()
        player.release()
        // Clears any orientation that was requested for this screen.
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * The banner hides itself after 4 seconds. If the layout has no banner view, nothing happens.
     */
    private fun showOfflineBanner() {
        val banner = findViewById<View>(R.id.offlineBanner) ?: return
        banner.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed(
            { banner.visibility = View.GONE },
            4_000
        )
    }

    /**
     * Builds a new player for the current URL, attaches it to the view and starts buffering.
     * onCreate and the retry button both call this.
     */
    private fun setupPlayer() {
        errorOverlay.visibility = View.GONE
        loadingOverlay.visibility = View.VISIBLE
        progressLoaded = false

        // On retry a player already exists and must be released before a new one replaces it.
        if (::player.isInitialized) {
            player.release()
        }

        player = ExoPlayer.Builder(this).build()
        playerView.player = player

        // Any URL containing ".m3u8" is treated as HLS, and everything else as MP4.
        val mimeType = when {
            videoUrl.contains(".m3u8") -> MimeTypes.APPLICATION_M3U8
            else -> MimeTypes.VIDEO_MP4
        }

        val playUrl = if (isLocal && !videoUrl.startsWith("file://"))
            "file://$videoUrl"
        else videoUrl

        val mediaItem = MediaItem.Builder()
            .setUri(Uri.parse(playUrl))
            .setMimeType(mimeType)
            .build()

        // Local files go through a ProgressiveMediaSource built on FileDataSource instead of the
        // default data source.
        if (isLocal) {
            val dataSourceFactory = FileDataSource.Factory()
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
            player.setMediaSource(mediaSource)
        } else {
            player.setMediaItem(mediaItem)
        }

        // Seeking to the locally stored position before prepare() lets playback begin near that
        // point before any server lookup finishes.
        val initialSeekMs = getLocalSeekMs()
        if (initialSeekMs > 0) {
            player.seekTo(initialSeekMs)
        }

        player.prepare()
        player.playWhenReady = true

        // The listener is created per player, so a rebuilt player gets its own listener instead of
        // inheriting the old one.
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> loadingOverlay.visibility = View.VISIBLE
                    Player.STATE_READY -> {
                        loadingOverlay.visibility = View.GONE
                        // The server-side resume lookup waits for the first READY state, because
                        // it needs a known duration.
                        if (!progressLoaded) {
                            progressLoaded = true
                            loadAndSeekProgress()
                        }
                    }
                }
                updatePlayPauseIcon(player.isPlaying)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                updatePlayPauseIcon(isPlaying)
            }

            // The error text is picked by searching the exception message for connection, HTTP
            // status and timeout substrings. If nothing matches, the generic network message is
            // shown.
            override fun onPlayerError(error: PlaybackException) {
                loadingOverlay.visibility = View.GONE
                errorOverlay.visibility = View.VISIBLE
                val msg = error.message ?: ""
                tvError.text = when {
                    msg.contains("Unable to connect") ||
                    msg.contains("CONNECT") ||
                    msg.contains("UnknownHost") ->
                        "Sem conexão com a internet.\nVerifique sua rede e tente novamente."
                    msg.contains("404") || msg.contains("403") ->
                        "Este conteúdo não está disponível no momento."
                    msg.contains("timeout") || msg.contains("Timeout") ->
                        "A conexão demorou muito para responder.\nTente novamente em instantes."
                    else ->
                        "Verifique sua conexão com a internet e tente novamente."
                }
            }
        })

        playerView.findViewById<TextView>(R.id.tvTitle)?.apply {
            text = videoTitle
        }
    }

    /**
     * Takes the larger of the locally stored and server positions and seeks there only when that
     * meaningfully changes playback. It then starts the periodic save loop.
     */
    private fun loadAndSeekProgress() {
        if (videoId <= 0) return
        lifecycleScope.launch {
            val localProgress = OfflineProgressSync.loadLocal(this@PlayerActivity, videoId)
            var apiProgress = 0

            // The server is asked only for streamed videos, with a connection and a token. Any
            // failure leaves the server value at 0, so the local value wins.
            if (!isLocal && DownloadService.isOnline(this@PlayerActivity)) {
                val token = getToken()
                if (token != null) {
                    try {
                        val resp = RetrofitClient.api.getProgress(token, videoId)
                        apiProgress = resp.body()?.data?.positionSeconds ?: 0
                    } catch (_: Exception) {}
                }
            }

            // Local 120 s against server 300 s resumes at 300 s.
            val resumeSeconds = maxOf(localProgress, apiProgress)
            if (resumeSeconds > 0) {
                val durationMs = player.duration
                if (durationMs > 0) {
                    val resumeMs = resumeSeconds * 1000L
                    // Positions within 30 s of the end are not resumed. In a 1,200,000 ms video, a
                    // saved 1,180 s (1,180,000 ms) is past 1,170,000 and playback stays where it
                    // is.
                    if (resumeMs < durationMs - 30_000L) {
                        val currentMs = player.currentPosition
                        // Skips the seek when the early local seek already landed within 5 s. For
                        // example, 600,000 against a current 598,000 differs by 2,000, so there is
                        // no seek.
                        if (Math.abs(resumeMs - currentMs) > 5000L) {
                            player.seekTo(resumeMs)
                        }
                    }
                }
            }
            // The immediate post runs one save now, and the runnable then reposts itself every 15
            // s.
            saveProgressHandler.post(saveProgressRunnable)
        }
    }

    /**
     * Converts the locally stored seconds to milliseconds. It gives 0 when there is no ID or no
     * saved position, and setupPlayer then skips the seek.
     */
    private fun getLocalSeekMs(): Long {
        if (videoId <= 0) return 0L
        val localProgress = OfflineProgressSync.loadLocal(this, videoId)
        if (localProgress <= 0) return 0L
        return localProgress * 1000L
    }

    /**
     * Saves the current position in whole seconds to the local store, records it as the last
     * watched video, and, when online with a token, sends it to the server.
     */
    private fun persistProgress() {
        if (videoId <= 0 || !::player.isInitialized) return
        // Integer division drops the fraction, so 59,900 ms is stored as 59 s. A position under
        // one second becomes 0 and is not saved.
        val position = (player.currentPosition / 1000).toInt()
        if (position <= 0) return
        // An unknown duration is negative in ExoPlayer, so it is stored as 0.
        val duration = if (player.duration > 0) (player.duration / 1000).toInt() else 0

        OfflineProgressSync.saveLocal(this, videoId, position, duration)

        getSharedPreferences("tormevan_prefs", MODE_PRIVATE).edit()
            .putInt("last_watched_video_id", videoId)
            .putLong("last_watched_time", System.currentTimeMillis())
            .apply()

        // The server call runs in the background and does not wait for a result. Exceptions are
        // swallowed, which leaves the local copy as the only record when the call fails.
        if (DownloadService.isOnline(this)) {
            val token = getToken() ?: return
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    RetrofitClient.api.setProgress(token, ProgressSetRequest(videoId, position))
                } catch (_: Exception) {}
            }
        }
    }

    // ── Next Episode Card ──────────────────────────────────────────

    private fun setupNextEpisodeCard() {
        // Without a next URL, no card title or buttons are set up, and the position check is never
        // scheduled either.
        if (nextUrl.isNullOrEmpty()) return

        tvNextTitle.text = nextTitle ?: ""

        btnPlayNext.setOnClickListener { playNextEpisode() }
        // Cancelling hides the card, stops the countdown and stops the one-second check, so the
        // card does not return for this video.
        btnCancelNext.setOnClickListener {
            countdownCancelled = true
            countdownAnimator?.cancel()
            nextEpisodeCard.visibility = View.GONE
            nextCardShown = false
            positionHandler.removeCallbacks(positionCheckRunnable)
        }
    }

    /**
     * Called every second. It shows the card once, when the remaining time first falls inside the
     * threshold.
     */
    private fun checkNextEpisodeTrigger() {
        if (nextCardShown || nextUrl.isNullOrEmpty()) return
        val durationMs = player.duration
        val currentMs = player.currentPosition
        if (durationMs <= 0) return
        val remainingMs = durationMs - currentMs

        // With a duration of 1,500,000 and a position of 1,475,000, the remaining time is 25,000,
        // so the card appears. A remaining time of exactly 0 at the very end does not match.
        if (remainingMs in 1..NEXT_EPISODE_THRESHOLD_MS) {
            nextCardShown = true
            showNextEpisodeCard()
        }
    }

    /**
     * Shows the card, loads the thumbnail and starts a new 10-second countdown. onResume also
     * calls this to restart a countdown that a pause interrupted.
     */
    private fun showNextEpisodeCard() {
        // Cleared so that this new countdown can end in playback even if an earlier one was
        // cancelled.
        countdownCancelled = false
        nextEpisodeCard.visibility = View.VISIBLE

        android.util.Log.d("NextThumb", "nextThumb=$nextThumb")

        if (!nextThumb.isNullOrEmpty()) {
            // The fallback swaps image extensions for ".jpg", so "thumbs/ep2.webp" becomes
            // "thumbs/ep2.jpg". Glide loads it only if the first request fails.
            val fallback = nextThumb?.replace(".webp", ".jpg")?.replace(".png", ".jpg")
            Glide.with(applicationContext)
                .load(nextThumb)
                .centerCrop()
                .override(Target.SIZE_ORIGINAL)
                .placeholder(android.R.color.darker_gray)
                .error(
                    Glide.with(applicationContext)
                        .load(fallback)
                        .centerCrop()
                        .override(Target.SIZE_ORIGINAL)
                )
                .into(ivNextThumb)
        }

        // Animated countdown: 10 → 1
        var secondsLeft = COUNTDOWN_SECONDS
        tvCountdown.text = "Próximo episódio em ${secondsLeft}s"

        // The value falls linearly from 1 to 0 over 10 s. That value drives both the seconds text
        // and the bar width.
        val animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = COUNTDOWN_SECONDS * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                val fraction = anim.animatedValue as Float
                // At a fraction of 0.55 this shows 6 s, and near 0 it shows 1 s.
                secondsLeft = (fraction * COUNTDOWN_SECONDS).toInt() + 1
                tvCountdown.text = "Próximo episódio em ${secondsLeft}s"
                // Animate progress bar width
                viewCountdownBar.post {
                    // Posted so that the parent's measured width is read after layout. While the
                    // parent still has width 0, the bar is left unchanged.
                    val parentWidth = (viewCountdownBar.parent as? View)?.width ?: 0
                    if (parentWidth > 0) {
                        val lp = viewCountdownBar.layoutParams
                        lp.width = (parentWidth * fraction).toInt()
                        viewCountdownBar.layoutParams = lp
                    }
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // cancel() (the cancel button, Play now, leaving the screen) fires onAnimationCancel
                // before onAnimationEnd, so the next episode only starts when the countdown runs
                // out and the card is still visible.
                override fun onAnimationCancel(animation: Animator) {
                    countdownCancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!countdownCancelled && nextEpisodeCard.visibility == View.VISIBLE) {
                        playNextEpisode()
                    }
                }
            })
        }
        animator.start()
        countdownAnimator = animator
    }

    /**
     * Cancelling first means the animator's end callback does not launch the next episode a second
     * time.
     */
    private fun playNextEpisode() {
        countdownAnimator?.cancel()
        val url = nextUrl ?: return
        val title = nextTitle ?: ""
        // Only the next URL, title and ID are passed on. The new activity therefore has no next
        // episode of its own and plays as a streamed video.
        PlayerActivity.start(this, url, title, videoId = nextVideoId)
        finish()
    }

    /**
     * Every lookup is null-safe, so a layout that lacks one of these buttons just skips that
     * listener.
     */
    private fun setupControls() {
        playerView.findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Toggles between volume 0 and 1. The icon shows the state after the toggle.
        playerView.findViewById<ImageButton>(R.id.btnVolume)?.setOnClickListener { btn ->
            val isMuted = player.volume == 0f
            player.volume = if (isMuted) 1f else 0f
            (btn as ImageButton).setImageResource(
                if (isMuted) R.drawable.ic_volume_up else R.drawable.ic_volume_off
            )
        }

        playerView.findViewById<ImageButton>(R.id.btnSettings)?.setOnClickListener {
            showTrackSelector()
        }

        // The buttons sit in the activity layout, not inside the player view's controller.
        findViewById<ImageButton>(R.id.btnPlayPause)?.setOnClickListener {
            if (player.isPlaying) player.pause() else player.play()
        }

    }

    /**
     * Any value other than "4K", "HD" or "SD", including "FULLHD", is labelled "Full HD".
     */
    private fun qualityLabel(value: String): String = when (value) {
        "4K" -> "4K"
        "HD" -> "HD"
        "SD" -> "SD"
        else -> "Full HD"
    }

    /**
     * Gives the sheet the player's current tracks, the player itself and the stored quality. The
     * sheet reports a new choice through the callback, which stores it.
     */
    private fun showTrackSelector() {
        TrackSelectorBottomSheet(
            player.currentTracks,
            player,
            getCurrentQuality(),
            { q -> setCurrentQuality(q) }
        ).show(supportFragmentManager, "tracks")
    }

    /**
     * On API 30 and later, the status and navigation bars are hidden through
     * WindowInsetsController and come back briefly on a swipe. Older versions use the deprecated
     * immersive-sticky flags.
     */
    private fun hideSystemUI() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * Leaving the app through Home enters 16:9 picture-in-picture on API 26 and later. Together
     * with onPause, this keeps the video playing in that window.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val params = android.app.PictureInPictureParams.Builder()
                .setAspectRatio(android.util.Rational(16, 9))
                .build()
            enterPictureInPictureMode(params)
        }
    }

    /**
     * The controls are hidden while in picture-in-picture and come back when returning to full
     * screen.
     */
    override fun onPictureInPictureModeChanged(isInPiP: Boolean) {
        super.onPictureInPictureModeChanged(isInPiP)
        playerView.useController = !isInPiP
    }

    // ── Double-tap seek ────────────────────────────────────────

    private var seekLeftCount = 0
    /**
     * Consecutive taps on each side build these counts up. The delayed hide in showSeekFeedback
     * resets them to 0.
     */
    private var seekRightCount = 0

    /**
     * Wraps a callback in a GestureDetector that reacts only to double taps and reports them as
     * handled.
     */
    private fun makeGesture(onDouble: () -> Unit): GestureDetector {
        return GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                onDouble()
                return true
            }
        })
    }

    /**
     * Double taps on the left zone seek back 5 s, with 0 as the floor. Double taps on the right
     * zone seek forward 10 s, capped at the duration when it is known. At 3,000 ms, a left double
     * tap seeks to 0.
     */
    private fun setupDoubleTap() {
        val gestureLeft = makeGesture {
            seekLeftCount++
            player.seekTo((player.currentPosition - 5_000L).coerceAtLeast(0))
            showSeekFeedback(true, seekLeftCount * 5)
        }
        val gestureRight = makeGesture {
            seekRightCount++
            val max = if (player.duration > 0) player.duration else Long.MAX_VALUE
            // Each tap moves 10 s forward (5 s back); the count makes the label the total: 10, 20, 30 s.
            player.seekTo((player.currentPosition + 10_000L).coerceAtMost(max))
            showSeekFeedback(false, seekRightCount * 10)
        }

        // Each touch is forwarded to the player view first, so single taps still toggle its
        // controller. Returning true consumes the event for this zone.
        findViewById<View>(R.id.doubleTapLeft).setOnTouchListener { _, e ->
            playerView.dispatchTouchEvent(e)
            gestureLeft.onTouchEvent(e)
            true
        }
        findViewById<View>(R.id.doubleTapRight).setOnTouchListener { _, e ->
            playerView.dispatchTouchEvent(e)
            gestureRight.onTouchEvent(e)
            true
        }
    }

    /**
     * Shared by both sides. Only the token passed with each posted hide keeps the sides apart.
     */
    private val seekHandler = Handler(Looper.getMainLooper())

    /**
     * Shows the overlay for one side with the running total, runs the chevron animation, and
     * restarts a 900 ms timer that hides the overlay and resets that side's count.
     */
    private fun showSeekFeedback(left: Boolean, seconds: Int) {
        val overlay = if (left) seekFeedbackLeft else seekFeedbackRight
        val label = if (left) tvSeekLeft else tvSeekRight
        label.text = "$seconds segundos"
        // The last hide's fade keeps the overlay transparent (fillAfter) until it is cleared.
        overlay.clearAnimation()
        overlay.visibility = View.VISIBLE
        overlay.alpha = 1f

        // The chevron views are looked up inside the chosen overlay, so each side animates its own
        // three views.
        val c1 = overlay.findViewById<TextView>(if (left) R.id.chevronL1 else R.id.chevronR1)
        val c2 = overlay.findViewById<TextView>(if (left) R.id.chevronL2 else R.id.chevronR2)
        val c3 = overlay.findViewById<TextView>(if (left) R.id.chevronL3 else R.id.chevronR3)

        // A start delay of 0, 150 and 300 ms makes the three chevrons light up one after another.
        animChevron(c1, 0)
        animChevron(c2, 150)
        animChevron(c3, 300)

        // Token lets a repeated tap cancel the pending hide of this side
        val token = if (left) "left" else "right"
        // Handler matches tokens by object. Each side always passes the same string literal, so
        // this removes only that side's pending hide.
        seekHandler.removeCallbacksAndMessages(token)
        // The hide runs 900 ms after the latest tap on that side, so quick repeated taps keep the
        // overlay open.
        seekHandler.postAtTime({
            if (left) seekLeftCount = 0 else seekRightCount = 0
            // fillAfter holds the overlay transparent at the end of the fade until the
            // clearAnimation call in the next show.
            val fade = AlphaAnimation(1f, 0f).apply {
                duration = 250
                fillAfter = true
            }
            overlay.startAnimation(fade)
            // After the 250 ms fade, the overlay is hidden, its alpha is restored for the next
            // show, and the chevrons return to 0.4.
            Handler(Looper.getMainLooper()).postDelayed({
                overlay.visibility = View.GONE
                overlay.alpha = 1f
                c1.alpha = 0.4f; c2.alpha = 0.4f; c3.alpha = 0.4f
            }, 250)
        }, token, SystemClock.uptimeMillis() + 900)
    }

    /**
     * Pulses the view's alpha from 0.3 to 1 and back to 0.3 over 500 ms, after the given delay.
     */
    private fun animChevron(v: TextView, delay: Long) {
        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f, 0.3f).apply {
            duration = 500
            startDelay = delay
        }.start()
    }

    /**
     * The player listener calls this on each state change and each playing change, so the icon
     * follows the player's actual state.
     */
    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        findViewById<ImageButton>(R.id.btnPlayPause)?.setImageResource(
            if (isPlaying) R.drawable.exo_icon_pause
            else R.drawable.exo_icon_play
        )
    }

    /**
     * Returns null when no token is stored. Every caller then skips its server request.
     */
    private fun getToken(): String? {
        return getSharedPreferences("tormevan_prefs", MODE_PRIVATE).getString("api_token", null)
    }
}
