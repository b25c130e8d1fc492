/*
 * Shows one movie's details with a watch button and a download button, for the id passed in the
 * "media_id" argument. onCreateView binds the views and starts loadMedia. loadMedia fetches the
 * media and the user's continue-watching entry in parallel, fills the texts and cover, then
 * refreshes the download button and starts a polling loop. While the fragment is resumed, that
 * loop re-reads the video list every 500 ms and checks DownloadQueue to draw a progress bar; it
 * stops once no download is active and the file exists on disk. Watch and download clicks each
 * fetch the video list again and act only on its first entry.
 */
package com.tormevan.app.ui.detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.ContinueItem
import com.tormevan.app.data.remote.RetrofitClient
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.ui.downloads.DownloadQueue
import com.tormevan.app.ui.downloads.DownloadService
import com.tormevan.app.ui.downloads.DownloadStorage
import com.tormevan.app.ui.player.PlayerActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MovieDetailFragment : Fragment() {

    private val repository = TormevanRepository()

    /**
     * Stays 0 when the "media_id" argument is absent, and every repository call then uses 0.
     */
    private var mediaId = 0
    /**
     * Filled only when getMedia succeeds; until then the player title and the download metadata
     * receive these defaults.
     */
    private var movieTitle = ""
    private var movieThumb: String? = null
    /**
     * Holds the polling coroutine; startProgressObserver replaces it and onPause cancels it, so at
     * most one loop runs at a time.
     */
    private var progressJob: Job? = null

    // Continue Watching
    private var continueItem: ContinueItem? = null

    /**
     * Assigned in bindViews; the isInitialized checks on btnDownload guard the methods that may
     * run before then.
     */
    private lateinit var ivCover: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvYear: TextView
    private lateinit var tvRuntime: TextView
    private lateinit var tvRating: TextView
    private lateinit var tvOverview: TextView
    private lateinit var btnWatch: View
    private lateinit var btnWatchLabel: TextView
    private lateinit var btnDownload: View
    private lateinit var ivDownloadIcon: ImageView
    private lateinit var tvDownloadLabel: TextView
    private lateinit var frameDownloadProgress: View
    private lateinit var viewDownloadProgressBar: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_movie_detail, container, false)
        mediaId = arguments?.getInt("media_id") ?: 0
        bindViews(view)
        loadMedia()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs after view creation, so polling starts here even before the media loads; loadMedia
        // later restarts it.
        updateDownloadButton()
        startProgressObserver()
    }

    override fun onPause() {
        super.onPause()
        // Stops the 500 ms polling while hidden; onResume starts it again.
        progressJob?.cancel()
    }

    private fun bindViews(view: View) {
        ivCover = view.findViewById(R.id.ivCover)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvYear = view.findViewById(R.id.tvYear)
        tvRuntime = view.findViewById(R.id.tvRuntime)
        tvRating = view.findViewById(R.id.tvRating)
        tvOverview = view.findViewById(R.id.tvOverview)
        btnWatch = view.findViewById(R.id.btnWatch)
        btnWatchLabel = view.findViewById(R.id.btnWatchLabel)
        btnDownload = view.findViewById(R.id.btnDownload)
        ivDownloadIcon = view.findViewById(R.id.ivDownloadIcon)
        tvDownloadLabel = view.findViewById(R.id.tvDownloadLabel)
        frameDownloadProgress = view.findViewById(R.id.frameDownloadProgress)
        viewDownloadProgressBar = view.findViewById(R.id.viewDownloadProgressBar)

        btnWatch.setOnClickListener { playMovie() }
        btnDownload.setOnClickListener { onDownloadClick() }
    }

    private fun loadMedia() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both requests run concurrently on IO, so the wait is the slower of the two rather
            // than their sum.
            val mediaDeferred = async(Dispatchers.IO) { repository.getMedia(mediaId) }
            // loadContinueProgress catches its own exceptions and returns null, so this await does
            // not throw.
            val continueDeferred = async(Dispatchers.IO) { loadContinueProgress() }

            continueItem = continueDeferred.await()
            val result = mediaDeferred.await()

            // Update button label if there's existing progress
            btnWatchLabel.text = if (continueItem != null) "Continuar" else "Assistir"

            result.onSuccess { media ->
                movieTitle = media.title
                movieThumb = media.image
                tvTitle.text = media.title
                tvOverview.text = media.overview ?: ""
                // Keeps the leading year of a date string, e.g. "2019-05-01" becomes "2019".
                tvYear.text = media.release_date?.take(4) ?: ""
                // One decimal place, e.g. 7.46 becomes "★ 7.5"; a null rating leaves the field
                // empty.
                tvRating.text = media.vote_average?.let { "★ %.1f".format(it) } ?: ""
                // For example, 125 becomes "125min".
                tvRuntime.text = media.runtime?.let { "${it}min" } ?: ""
                // The cover image is preferred, and the plain image is the fallback.
                Glide.with(this@MovieDetailFragment)
                    .load(media.cover ?: media.image)
                    .centerCrop()
                    .into(ivCover)
                // Runs again now that the title and thumbnail are known; restarting the observer
                // cancels the loop begun in onResume.
                updateDownloadButton()
                startProgressObserver()
            }.onFailure {
                // On failure movieTitle and movieThumb keep their defaults, and the button and
                // observer are not refreshed from here.
                Toast.makeText(requireContext(), "Erro ao carregar", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Download progress observer ────────────────────────────────────

    private fun startProgressObserver() {
        // Cancelling first stops two loops from updating the same views.
        progressJob?.cancel()
        progressJob = viewLifecycleOwner.lifecycleScope.launch {
            // Cancellation ends the loop at the next isActive check or inside delay.
            while (isActive) {
                updateDownloadProgress()
                delay(500)
            }
        }
    }

    private suspend fun updateDownloadProgress() {
        if (!::btnDownload.isInitialized) return
        // Each tick fetches the video list again; a failure or an empty list returns with no UI
        // change, and the loop retries.
        val videos = withContext(Dispatchers.IO) { repository.getVideos(mediaId) }.getOrNull()
        val video = videos?.firstOrNull() ?: return
        val videoId = video.id

        // The active map is keyed by video id and may itself be null, which counts as no active
        // download.
        val active = DownloadQueue.active.value?.get(videoId)
        if (active != null) {
            // Clamping keeps the bar width within the frame.
            val pct = active.progress.coerceIn(0, 100)
            frameDownloadProgress.visibility = View.VISIBLE
            // Posting waits for layout so the width is measured; a width of 0 skips the update.
            // For example, width 600 and 35% give a bar of 210.
            frameDownloadProgress.post {
                val w = frameDownloadProgress.width
                if (w > 0) {
                    val params = viewDownloadProgressBar.layoutParams
                    params.width = w * pct / 100
                    viewDownloadProgressBar.layoutParams = params
                    viewDownloadProgressBar.requestLayout()
                }
            }
            tvDownloadLabel.text = "$pct%"
            ivDownloadIcon.setColorFilter(Color.parseColor("#AAAAAA"))
            // Taps are ignored while the progress is shown.
            btnDownload.isClickable = false
            btnDownload.alpha = 0.8f
        } else {
            // No active entry: the button is redrawn through its own coroutine, which fetches the
            // videos again.
            updateDownloadButton()
            val local = DownloadStorage.getByVideoId(requireContext(), videoId)
            if (local != null && File(local.localPath).exists()) {
                // Polling stops only when the file is on disk; while no download is active and no
                // file exists, it keeps running.
                progressJob?.cancel()
            }
        }
    }

    // ── Download button state ─────────────────────────────────────────

    private fun updateDownloadButton() {
        if (!::btnDownload.isInitialized) return
        // Separate from progressJob, so onPause does not cancel it.
        viewLifecycleOwner.lifecycleScope.launch {
            val videos = withContext(Dispatchers.IO) { repository.getVideos(mediaId) }.getOrNull()
            val video = videos?.firstOrNull() ?: return@launch
            val videoId = video.id
            val local = DownloadStorage.getByVideoId(requireContext(), videoId)
            // A stored record is not enough; its file must still exist.
            val isDownloaded = local != null && File(local.localPath).exists()
            val isDownloading = DownloadQueue.isDownloading(videoId)

            frameDownloadProgress.visibility = if (isDownloading) View.VISIBLE else View.GONE

            // A downloaded file takes precedence over a queued download for the same video.
            when {
                isDownloaded -> {
                    tvDownloadLabel.text = "Baixado"
                    ivDownloadIcon.setImageResource(R.drawable.ic_download)
                    ivDownloadIcon.setColorFilter(Color.parseColor("#4CAF50"))
                    tvDownloadLabel.setTextColor(Color.parseColor("#4CAF50"))
                    btnDownload.isClickable = false
                    btnDownload.alpha = 0.7f
                }
                isDownloading -> {
                    tvDownloadLabel.text = "Baixando…"
                    ivDownloadIcon.setImageResource(R.drawable.ic_download)
                    ivDownloadIcon.setColorFilter(Color.parseColor("#AAAAAA"))
                    tvDownloadLabel.setTextColor(Color.parseColor("#AAAAAA"))
                    btnDownload.isClickable = false
                    btnDownload.alpha = 0.8f
                }
                else -> {
                    tvDownloadLabel.text = "Download"
                    ivDownloadIcon.setImageResource(R.drawable.ic_download)
                    ivDownloadIcon.clearColorFilter()
                    tvDownloadLabel.setTextColor(Color.WHITE)
                    btnDownload.isClickable = true
                    btnDownload.alpha = 1.0f
                }
            }
        }
    }

    // ── Play movie ────────────────────────────────────────────────────

    private fun playMovie() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Disabled during the fetch so repeated taps don't start several loads.
            btnWatch.isClickable = false
            btnWatch.alpha = 0.6f
            btnWatchLabel.text = "Carregando..."

            val result = withContext(Dispatchers.IO) { repository.getVideos(mediaId) }

            // Restored whatever the result, before success or failure is handled.
            btnWatch.isClickable = true
            btnWatch.alpha = 1.0f
            btnWatchLabel.text = if (continueItem != null) "Continuar" else "Assistir"

            result.onSuccess { videos ->
                if (videos.isEmpty()) {
                    Toast.makeText(requireContext(), "Sem vídeo disponível", Toast.LENGTH_SHORT).show()
                } else {
                    val video = videos.first()
                    val localItem = DownloadStorage.getByVideoId(requireContext(), video.id)
                    // "== true" turns a missing record or path into false.
                    val localExists = localItem?.localPath?.let { File(it).exists() } == true
                    // localExists can only be true when localItem is non-null, which the !! relies
                    // on.
                    val url = if (localExists) localItem!!.localPath else video.url
                    // The flag tells the player whether the url is a local path or a remote url.
                    PlayerActivity.start(requireContext(), url, movieTitle, video.id, localExists)
                }
            }.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar vídeo", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Download ──────────────────────────────────────────────────────

    private fun onDownloadClick() {
        // The context is taken before launching, and the callbacks below use this copy.
        val ctx = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getVideos(mediaId) }
            result.onSuccess { videos ->
                if (videos.isEmpty()) {
                    Toast.makeText(ctx, "Sem vídeo disponível", Toast.LENGTH_SHORT).show()
                } else {
                    val video = videos.first()
                    val existing = DownloadStorage.getByVideoId(ctx, video.id)
                    // Checked in order: an existing file first, then an active download, and only
                    // then a new start.
                    when {
                        existing != null && File(existing.localPath).exists() ->
                            Toast.makeText(ctx, "Filme já baixado", Toast.LENGTH_SHORT).show()

                        DownloadQueue.isDownloading(video.id) ->
                            Toast.makeText(ctx, "Download já em andamento", Toast.LENGTH_SHORT).show()

                        else -> {
                            Toast.makeText(ctx, "Iniciando download…", Toast.LENGTH_SHORT).show()
                            // A missing thumbnail is passed as an empty string.
                            DownloadService.start(
                                ctx,
                                video.url,
                                video.id,
                                0,
                                0,
                                mediaId,
                                movieTitle,
                                "Filme",
                                movieThumb ?: "",
                                "HD",
                                "",
                                0,
                            )
                            // Redraws the button and restarts polling so the new download's
                            // progress shows.
                            updateDownloadButton()
                            startProgressObserver()
                        }
                    }
                }
            }.onFailure {
                Toast.makeText(ctx, "Erro ao iniciar download", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Continue watching ─────────────────────────────────────────────

    suspend fun loadContinueProgress(): ContinueItem? {
        // With no stored token, no network request is made.
        val token = getToken() ?: return null
        return try {
            val response = RetrofitClient.api.getContinueWatching(token)
            // A missing body or data list yields no match, so the result is null.
            val items = response.body()?.data ?: emptyList()
            // Returns the first entry whose postId equals mediaId, or null.
            items.find { it.postId == mediaId }
        } catch (_: Exception) {
            null
        }
    }

    private fun getToken(): String? {
        // The token is read from app-private preferences; a missing key gives null.
        return requireContext()
            .getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
            .getString("api_token", null)
    }
}
