/*
 * Shows a series detail screen. It fetches the media record and the user's continue-watching entry
 * in parallel, then the seasons, then the episodes of the selected season, and wires a play button
 * and an episode list that launch PlayerActivity. Control runs loadMedia → loadSeasons →
 * selectSeason → loadEpisodes, and each step starts only when the previous fetch succeeds, all on
 * the view lifecycle scope. The loaders write seasons, currentSeasonIndex, continueItem and
 * currentEpisodes, which the play paths and the download observer then read. isOpeningPlayer
 * allows one player launch at a time, and each play path uses a downloaded file instead of the
 * stream when that file still exists.
 */
package com.tormevan.app.ui.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.ContinueItem
import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.model.Season
import com.tormevan.app.data.remote.RetrofitClient
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.ui.downloads.DownloadQueue
import com.tormevan.app.ui.downloads.DownloadStorage
import com.tormevan.app.ui.player.PlayerActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesDetailFragment : Fragment() {

    internal val repository = TormevanRepository()

    /**
     * Read from the "media_id" argument. It stays 0 when the fragment has no arguments.
     */
    internal var mediaId: Int = 0
    /**
     * Stays empty until the media fetch succeeds. Player titles are built as "seriesTitle ·
     * episode", so an early play would get an empty prefix.
     */
    internal var seriesTitle: String = ""
    private var seasons: List<Season> = emptyList()
    /**
     * Zero-based position in seasons. loadEpisodes receives it plus one as the displayed season
     * number.
     */
    private var currentSeasonIndex = 0
    /**
     * Null when there is no token, the request throws, or no entry matches mediaId. The start
     * season and the play button label both depend on it.
     */
    private var continueItem: ContinueItem? = null
    /**
     * Blocks a second player launch while episode videos are still being fetched. It is cleared in
     * onResume and on every failure path of playEpisodeById and playByVideoId.
     */
    private var isOpeningPlayer = false
    /**
     * Matches the adapter's positions, so the download observer can notify items by index.
     */
    internal var currentEpisodes: List<Episode> = emptyList()

    private lateinit var ivCover: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvYear: TextView
    private lateinit var tvRating: TextView
    private lateinit var tvOverview: TextView
    private lateinit var btnPlayFirst: View
    private lateinit var btnPlayFirstLabel: TextView
    private lateinit var llSeasonChips: LinearLayout
    private lateinit var pbEpisodes: View
    private lateinit var rvEpisodes: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_series_detail, container, false)
        mediaId = arguments?.getInt("media_id") ?: 0
        bindViews(view)
        loadMedia()
        return view
    }

    override fun onResume() {
        super.onResume()
        // The success path of both play methods never clears the lock, so returning from the
        // player is what re-enables playback.
        isOpeningPlayer = false
        btnPlayFirst.isEnabled = true
        rvEpisodes.isEnabled = true
        // seasons is empty until loadSeasons succeeds, so the resume that follows creation skips
        // this refresh.
        if (seasons.isNotEmpty()) {
            viewLifecycleOwner.lifecycleScope.launch {
                // Waits 600 ms before refetching progress, then reloads the current season.
                // Example: currentSeasonIndex 2 reloads season number 3 with isFirstSeason false.
                delay(600)
                continueItem = loadContinueProgress()
                loadEpisodes(seasons[currentSeasonIndex].id, currentSeasonIndex + 1, currentSeasonIndex == 0)
            }
        }
    }

    private fun bindViews(view: View) {
        ivCover = view.findViewById(R.id.ivCover)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvYear = view.findViewById(R.id.tvYear)
        tvRating = view.findViewById(R.id.tvRating)
        tvOverview = view.findViewById(R.id.tvOverview)
        btnPlayFirst = view.findViewById(R.id.btnPlayFirst)
        btnPlayFirstLabel = view.findViewById(R.id.btnPlayFirstLabel)
        llSeasonChips = view.findViewById(R.id.llSeasonChips)
        pbEpisodes = view.findViewById(R.id.pbEpisodes)
        rvEpisodes = view.findViewById(R.id.rvEpisodes)
        rvEpisodes.layoutManager = LinearLayoutManager(requireContext())

        // On each change of the active-download map, rebinds with payload "download_progress"
        // every episode that is downloading or already stored. Example: an active entry with
        // episodeId 7 at list position 2 triggers notifyItemChanged(2, ...). Before the first
        // episode load there is no adapter, so the update is skipped.
        DownloadQueue.active.observe(viewLifecycleOwner) { activeMap ->
            val adapter = rvEpisodes.adapter as? EpisodeAdapter ?: return@observe
            val activeEpisodeIds = activeMap.values.map { it.episodeId }.toSet()
            currentEpisodes.forEachIndexed { i, ep ->
                when {
                    ep.id in activeEpisodeIds ->
                        adapter.notifyItemChanged(i, "download_progress")
                    // Reads storage once per listed episode on every emission, so stored episodes
                    // are rebound even when nothing about them changed.
                    DownloadStorage.getByEpisodeId(requireContext(), ep.id) != null ->
                        adapter.notifyItemChanged(i, "download_progress")
                }
            }
        }
    }

    private fun loadMedia() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both requests run concurrently on IO. Only their awaits are ordered.
            val mediaDeferred = async(Dispatchers.IO) { repository.getMedia(mediaId) }
            val continueDeferred = async(Dispatchers.IO) { loadContinueProgress() }

            // continueItem must be set before loadSeasons runs, because the start season is taken
            // from it.
            continueItem = continueDeferred.await()

            mediaDeferred.await().onSuccess { media ->
                seriesTitle = media.title
                tvTitle.text = media.title
                tvOverview.text = media.overview ?: ""
                // Keeps the first four characters of the date string, e.g. "2019-05-01" becomes
                // "2019".
                tvYear.text = media.release_date?.take(4) ?: ""
                // Formats with one decimal in the default locale, e.g. 7.46 gives "★ 7.5".
                tvRating.text = media.vote_average?.let { "★ %.1f".format(it) } ?: ""
                // Uses the cover when present and falls back to image.
                Glide.with(this@SeriesDetailFragment)
                    .load(media.cover ?: media.image)
                    .centerCrop()
                    .into(ivCover)
                // Seasons are requested only after the media fetch succeeds. On failure the screen
                // shows the toast and stays without seasons or episodes.
                loadSeasons()
            }.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns null without a token or on any exception. Otherwise it returns the first entry whose
     * postId or seriePostId equals mediaId.
     */
    internal suspend fun loadContinueProgress(): ContinueItem? {
        val token = getToken() ?: return null
        return try {
            val response = RetrofitClient.api.getContinueWatching(token)
            // A missing body or data list also yields null.
            response.body()?.data?.firstOrNull { it.postId == mediaId || it.seriePostId == mediaId }
        } catch (e: Exception) { null }
    }

    /**
     * When continueItem carries an episode number, the button resumes that saved video. Otherwise
     * it plays firstEp. seasonIndex here is one-based. Example: seasonNumber 2, episodeTitle null,
     * episodeNumber 5 gives "Continuar T2: Ep. 5".
     */
    private fun updatePlayButton(firstEp: Episode, seasonIndex: Int) {
        btnPlayFirst.isEnabled = true
        val ci = continueItem
        // The resume branch depends only on episodeNumber, not on which season is on screen.
        if (ci?.episodeNumber != null) {
            val epLabel = ci.episodeTitle ?: "Ep. ${ci.episodeNumber}"
            val sNum = ci.seasonNumber?.let { "T$it" } ?: "T?"
            btnPlayFirstLabel.text = "Continuar $sNum: $epLabel"
            btnPlayFirst.setOnClickListener { playByVideoId(ci.lastVideoId, "$seriesTitle · $epLabel") }
        } else {
            val epLabel = firstEp.title ?: "Ep. ${firstEp.titleNumber}"
            btnPlayFirstLabel.text = "Assistir T$seasonIndex: $epLabel"
            btnPlayFirst.setOnClickListener { playEpisodeById(firstEp.id, epLabel) }
        }
    }

    private fun loadSeasons() {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getSeasons(mediaId) }
            result.onSuccess { list ->
                seasons = list
                if (seasons.isNotEmpty()) {
                    // Starts on the season whose id matches continueItem.seasonId, else on the
                    // first. Example: season ids [10, 11, 12] with seasonId 12 give index 2.
                    val startIndex = run ci@{
                        val ci = continueItem ?: return@ci 0
                        val idx = seasons.indexOfFirst { it.id == ci.seasonId }
                        if (idx >= 0) idx else 0
                    }
                    // The chips must exist before selectSeason, which styles them by child
                    // position.
                    buildSeasonChips()
                    selectSeason(startIndex)
                }
            }
        }
    }

    private fun buildSeasonChips() {
        llSeasonChips.removeAllViews()
        val dp = resources.displayMetrics.density
        seasons.forEachIndexed { index, season ->
            val chip = TextView(requireContext()).apply {
                text = season.title ?: "Temporada ${index + 1}"
                textSize = 13f
                setTypeface(null, Typeface.BOLD)
                // Padding is in dp scaled by density, e.g. 14 dp at density 2.0 gives 28 px.
                setPadding((14 * dp).toInt(), (7 * dp).toInt(), (14 * dp).toInt(), (7 * dp).toInt())
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also { it.marginEnd = (8 * dp).toInt() }
                // Each listener captures its own season index.
                setOnClickListener { selectSeason(index) }
            }
            llSeasonChips.addView(chip)
        }
    }

    private fun selectSeason(index: Int) {
        // Set before loadEpisodes so that its late-reply check compares against this new
        // selection.
        currentSeasonIndex = index
        for (i in 0 until llSeasonChips.childCount) {
            // Assumes every child was added by buildSeasonChips as a TextView.
            val chip = llSeasonChips.getChildAt(i) as TextView
            if (i == index) {
                chip.setBackgroundResource(R.drawable.chip_season_selected)
                chip.setTextColor(Color.BLACK)
            } else {
                chip.setBackgroundResource(R.drawable.chip_season_unselected)
                chip.setTextColor(Color.parseColor("#AAAAAA"))
            }
        }
        loadEpisodes(seasons[index].id, index + 1, index == 0)
    }

    private fun loadEpisodes(seasonId: Int, seasonIndex: Int, isFirstSeason: Boolean) {
        pbEpisodes.visibility = View.VISIBLE
        rvEpisodes.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getEpisodes(seasonId) }
            // A late reply for a season that is no longer selected is dropped.
            if (seasonId != seasons[currentSeasonIndex].id) return@launch
            pbEpisodes.visibility = View.GONE
            rvEpisodes.visibility = View.VISIBLE

            result.onSuccess { episodes ->
                if (episodes.isNotEmpty()) {
                    val ci = continueItem
                    val isContinueSeason = ci?.seasonId != null && seasonId == ci.seasonId
                    if (isContinueSeason) {
                        updatePlayButton(episodes.first(), seasonIndex)
                    } else if (isFirstSeason) {
                        updatePlayButton(episodes.first(), seasonIndex)
                    }
                }
                // Assigned before the new adapter so observer notifications use the new positions.
                currentEpisodes = episodes
                rvEpisodes.adapter = EpisodeAdapter(episodes, mediaId, seriesTitle, seasonIndex) { ep ->
                    val idx = episodes.indexOf(ep)
                    val nextEp = if (idx >= 0) episodes.getOrNull(idx + 1) else null
                    playEpisodeById(ep.id, ep.title ?: "Ep. ${ep.titleNumber}", nextEp)
                }
            }.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar episódios", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Locks out further launches and disables the controls. It loads the episode's videos and
     * plays the first one. When nextEp is given, it also fetches that episode's first video before
     * launching, so the launch waits for both requests.
     */
    internal fun playEpisodeById(episodeId: Int, episodeTitle: String, nextEp: Episode? = null) {
        if (isOpeningPlayer) return
        isOpeningPlayer = true
        btnPlayFirst.isEnabled = false
        rvEpisodes.isEnabled = false

        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { loadEpisodeVideos(episodeId) }
            result.onSuccess { videos ->
                if (videos.isNotEmpty()) {
                    val video = videos.first()

                    val nextVideo = if (nextEp != null) {
                        // If this second fetch fails or returns no videos, the player only lacks
                        // next-episode data. The launch still happens.
                        val nextResult = withContext(Dispatchers.IO) { loadEpisodeVideos(nextEp.id) }
                        nextResult.getOrNull()?.firstOrNull()
                    } else null
                    val nextVideoUrl = nextVideo?.url
                    // 0 stands for no next video.
                    val nextVideoId = nextVideo?.id ?: 0
                    val nextTitle = nextEp?.let { e -> "$seriesTitle · ${e.title ?: "Ep. ${e.titleNumber}"}" }
                    // The thumbnail is the next episode's image with a fixed prefix rewritten.
                    val nextThumb = nextEp?.image?.replace("http://127.0.0.1/tormevan", "https://cdn.example")

                    val localItem = DownloadStorage.getByVideoId(requireContext(), video.id)
                    val localPath = localItem?.localPath
                    // The recorded download is used only while its file still exists on disk.
                    // Otherwise the stream URL is played.
                    val (playUrl, playIsLocal) = if (localPath != null && File(localPath).exists()) {
                        localPath to true
                    } else {
                        video.url to (video.url == localPath)
                    }

                    // After a launch the lock stays set until onResume clears it.
                    PlayerActivity.start(
                        requireContext(),
                        playUrl,
                        "$seriesTitle · $episodeTitle",
                        video.id,
                        playIsLocal,
                        nextVideoUrl,
                        nextTitle,
                        nextVideoId,
                        nextThumb
                    )
                } else {
                    // An episode with no videos restores the lock and the controls, like the
                    // failure branch.
                    Toast.makeText(requireContext(), "Sem vídeo disponível", Toast.LENGTH_SHORT).show()
                    isOpeningPlayer = false
                    btnPlayFirst.isEnabled = true
                    rvEpisodes.isEnabled = true
                }
            }.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar vídeo", Toast.LENGTH_SHORT).show()
                isOpeningPlayer = false
                btnPlayFirst.isEnabled = true
                rvEpisodes.isEnabled = true
            }
        }
    }

    /**
     * Resumes continueItem's episode. The video whose id equals lastVideoId is preferred, and the
     * first video is the fallback. The episode list is refetched only to find the episode that
     * follows it.
     */
    private fun playByVideoId(videoId: Int, title: String) {
        if (isOpeningPlayer) return
        isOpeningPlayer = true
        btnPlayFirst.isEnabled = false

        // Guards against continueItem being cleared before the click, and restores the button
        // first.
        val ci = continueItem ?: run {
            Toast.makeText(requireContext(), "Erro ao retomar vídeo", Toast.LENGTH_SHORT).show()
            isOpeningPlayer = false
            btnPlayFirst.isEnabled = true
            return
        }
        val epId = ci.contentId
        val seasonId = ci.seasonId

        // Resumes the saved episode, queueing the following episode of its season as next
        viewLifecycleOwner.lifecycleScope.launch {
            // A null seasonId or a failed fetch leaves episodes null, so no next episode is
            // queued.
            val episodes = seasonId?.let { withContext(Dispatchers.IO) { repository.getEpisodes(it) }.getOrNull() }
            val idx = episodes?.indexOfFirst { it.id == epId } ?: -1
            val nextEp = if (idx >= 0) episodes?.getOrNull(idx + 1) else null

            val videos = withContext(Dispatchers.IO) { loadEpisodeVideos(epId) }.getOrNull()
            // Example: videos with ids [4, 9] and lastVideoId 9 play 9. If lastVideoId is 5, video
            // 4 is played.
            val video = videos?.firstOrNull { it.id == ci.lastVideoId } ?: videos?.firstOrNull()
            if (video == null) {
                Toast.makeText(requireContext(), "Erro ao retomar vídeo", Toast.LENGTH_SHORT).show()
                isOpeningPlayer = false
                btnPlayFirst.isEnabled = true
                return@launch
            }

            val nextVideo = nextEp?.let { e ->
                withContext(Dispatchers.IO) { loadEpisodeVideos(e.id) }.getOrNull()?.firstOrNull()
            }
            val nextTitle = nextEp?.let { e -> "$seriesTitle · ${e.title ?: "Ep. ${e.titleNumber}"}" }
            val nextThumb = nextEp?.image?.replace("http://127.0.0.1/tormevan", "https://cdn.example")

            val localPath = DownloadStorage.getByVideoId(requireContext(), video.id)?.localPath
            // Same existence check as in playEpisodeById. The local flag passed below is true
            // exactly when the stored path was chosen.
            val playUrl = if (localPath != null && File(localPath).exists()) localPath else video.url

            PlayerActivity.start(
                requireContext(),
                playUrl,
                title,
                video.id,
                playUrl == localPath,
                nextVideo?.url,
                nextTitle,
                nextVideo?.id ?: 0,
                nextThumb
            )
        }
    }

    /**
     * The token comes from private shared preferences. When it is absent, loadContinueProgress
     * skips the network call.
     */
    private fun getToken() = requireContext()
        .getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
        .getString("api_token", null)
}
