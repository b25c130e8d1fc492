/*
 * Shows one movie or series that the repository fetches by the id and type in the fragment
 * arguments, and starts playback from it. onCreateView reads the arguments, binds views and calls
 * loadMedia. On success the type picks a branch: a movie gets a watch button wired to playMovie,
 * while a series loads seasons, builds one chip per season and loads episodes for the chip that is
 * selected. Each repository call runs on Dispatchers.IO inside the view lifecycle scope, and its
 * Result either updates views or shows a toast back on the main thread. The seasons list and
 * selectedSeason are shared by selectSeason and loadEpisodes and must match the chip order.
 */
package com.tormevan.app.ui.detail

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
import com.tormevan.app.data.model.Episode
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.model.Season
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.ui.player.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaDetailFragment : Fragment() {

    private val repository = TormevanRepository()

    /**
     * These defaults apply when arguments are missing; any type other than "series" takes the
     * movie branch.
     */
    private var mediaId = 0
    private var mediaType = "movie"

    private lateinit var ivCover: ImageView
    private lateinit var tvType: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvYear: TextView
    private lateinit var tvRuntime: TextView
    private lateinit var tvRating: TextView
    private lateinit var tvOverview: TextView
    private lateinit var sectionMovieActions: LinearLayout
    private lateinit var btnWatch: View
    private lateinit var btnWatchLabel: TextView
    private lateinit var sectionEpisodes: LinearLayout
    private lateinit var llSeasonChips: LinearLayout
    private lateinit var pbEpisodes: View
    private lateinit var rvEpisodes: RecyclerView

    /**
     * Chip i is built from seasons[i], so selectedSeason indexes both this list and the children
     * of llSeasonChips.
     */
    private var seasons: List<Season> = emptyList()
    private var selectedSeason: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_media_detail, container, false).also {
        // A null arguments bundle or a missing key both give 0.
        mediaId = arguments?.getInt("media_id") ?: 0
        mediaType = arguments?.getString("media_type") ?: "movie"
        // Must run before loadMedia, because the coroutine writes to these lateinit views.
        bindViews(it)
        loadMedia()
    }

    private fun bindViews(v: View) {
        ivCover = v.findViewById(R.id.ivCover)
        tvType = v.findViewById(R.id.tvType)
        tvTitle = v.findViewById(R.id.tvTitle)
        tvYear = v.findViewById(R.id.tvYear)
        tvRuntime = v.findViewById(R.id.tvRuntime)
        tvRating = v.findViewById(R.id.tvRating)
        tvOverview = v.findViewById(R.id.tvOverview)
        sectionMovieActions = v.findViewById(R.id.sectionMovieActions)
        btnWatch = v.findViewById(R.id.btnWatch)
        btnWatchLabel = v.findViewById(R.id.btnWatchLabel)
        sectionEpisodes = v.findViewById(R.id.sectionEpisodes)
        llSeasonChips = v.findViewById(R.id.llSeasonChips)
        pbEpisodes = v.findViewById(R.id.pbEpisodes)
        rvEpisodes = v.findViewById(R.id.rvEpisodes)
        // The layout manager is set once here, while the adapter is replaced each time a season's
        // episodes load.
        rvEpisodes.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun loadMedia() {
        // This scope is tied to the fragment's view, so the launched work is cancelled when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getMedia(mediaId) }
            result.onSuccess { media: Media ->
                tvTitle.text = media.title
                tvOverview.text = media.overview ?: ""
                // Keeps the leading year, e.g. "2021-05-14" becomes "2021"; a shorter string is
                // kept whole.
                tvYear.text = media.release_date?.take(4) ?: ""
                // For example, 7.26 becomes "★ 7.3". The default locale decides the decimal
                // separator.
                tvRating.text = media.vote_average?.let { "★ %.1f".format(it) } ?: ""
                tvRuntime.text = media.runtime?.let { "${it}min" } ?: ""
                // The label comes from the argument mediaType, not from the loaded media.
                tvType.text = if (mediaType == "series") "SÉRIE" else "FILME"
                // The cover is preferred, and image is the fallback when cover is null.
                Glide.with(this@MediaDetailFragment)
                    .load(media.cover ?: media.image)
                    .centerCrop()
                    .into(ivCover)

                if (mediaType == "series") {
                    sectionEpisodes.visibility = View.VISIBLE
                    sectionMovieActions.visibility = View.GONE
                    loadSeasons()
                } else {
                    sectionMovieActions.visibility = View.VISIBLE
                    sectionEpisodes.visibility = View.GONE
                    btnWatch.setOnClickListener { playMovie() }
                }
            }
            result.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Filmes ───────────────────────────────────────────────────────────────

    private fun playMovie() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Clicks are blocked while the fetch runs so a second tap cannot start another
            // request.
            btnWatch.isClickable = false
            btnWatch.alpha = 0.6f
            btnWatchLabel.text = "Carregando..."
            val result = withContext(Dispatchers.IO) { repository.getVideos(mediaId) }
            // The button is restored before the result is checked, so it resets on both success
            // and failure.
            btnWatch.isClickable = true
            btnWatch.alpha = 1f
            btnWatchLabel.text = "Assistir"

            result.onSuccess { videos ->
                if (videos.isEmpty()) {
                    Toast.makeText(requireContext(), "Nenhum vídeo disponível", Toast.LENGTH_SHORT).show()
                } else {
                    // Only the first video in the list is played.
                    val video = videos.first()
                    // The player title reuses the text that loadMedia already set.
                    PlayerActivity.start(requireContext(), video.url, tvTitle.text.toString(), video.id)
                }
            }
            result.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar vídeo", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Séries ───────────────────────────────────────────────────────────────

    private fun loadSeasons() {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getSeasons(mediaId) }
            result.onSuccess { list ->
                seasons = list
                // If the list is empty, no chips are built and no episodes load.
                if (seasons.isNotEmpty()) {
                    // Chips must exist before selectSeason, since it styles the children of
                    // llSeasonChips.
                    buildSeasonChips()
                    selectSeason(0)
                }
            }
            result.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar temporadas", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun buildSeasonChips() {
        llSeasonChips.removeAllViews()
        // Converts dp to px, e.g. at density 2.0 a 12dp padding becomes 24px.
        val dpToPx = resources.displayMetrics.density

        seasons.forEachIndexed { index, season ->
            val chip = TextView(requireContext()).apply {
                // The fallback label is 1-based, e.g. index 0 shows "T1".
                text = season.title ?: "T${index + 1}"
                textSize = 13f
                setTypeface(null, Typeface.BOLD)
                setPadding((12 * dpToPx).toInt(), (6 * dpToPx).toInt(), (12 * dpToPx).toInt(), (6 * dpToPx).toInt())
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { lp -> lp.marginEnd = (8 * dpToPx).toInt() }
                // Each listener captures its own index, so tapping the third chip calls
                // selectSeason(2).
                setOnClickListener { selectSeason(index) }
            }
            llSeasonChips.addView(chip)
        }
    }

    private fun selectSeason(index: Int) {
        selectedSeason = index
        // Atualiza visual dos chips
        for (i in 0 until llSeasonChips.childCount) {
            // The cast relies on buildSeasonChips having added only TextViews.
            val chip = llSeasonChips.getChildAt(i) as TextView
            if (i == index) {
                chip.setBackgroundResource(R.drawable.chip_season_selected)
                chip.setTextColor(Color.BLACK)
            } else {
                chip.setBackgroundResource(R.drawable.chip_season_unselected)
                chip.setTextColor(Color.parseColor("#AAAAAA"))
            }
        }
        // Passes a 1-based season number, e.g. index 2 gives 3.
        loadEpisodes(seasons[index].id, index + 1)
    }

    private fun loadEpisodes(seasonId: Int, seasonIndex: Int = 1) {
        // The spinner is hidden only by a reply for the current season, so a dropped stale reply
        // leaves it for the newer request to clear.
        pbEpisodes.visibility = View.VISIBLE
        rvEpisodes.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getEpisodes(seasonId) }
            // A late reply for a season that is no longer selected is dropped.
            if (seasonId != seasons[selectedSeason].id) return@launch
            pbEpisodes.visibility = View.GONE
            rvEpisodes.visibility = View.VISIBLE
            // Replaces the whole adapter, and a tap on an episode routes to playEpisode.
            result.onSuccess { episodes ->
                rvEpisodes.adapter = EpisodeAdapter(episodes, mediaId, tvTitle.text.toString(), seasonIndex) { episode -> playEpisode(episode) }
            }
            result.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar episódios", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Unlike playMovie, no control is disabled here, so repeated taps each start their own fetch.
     */
    fun playEpisode(episode: Episode) {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getVideos(mediaId, episode.id) }
            result.onSuccess { videos ->
                if (videos.isEmpty()) {
                    Toast.makeText(requireContext(), "Nenhum vídeo disponível", Toast.LENGTH_SHORT).show()
                } else {
                    val video = videos.first()
                    // Gives "Show · Pilot", or "Show · Ep. 3" when the episode title is null.
                    val title = "${tvTitle.text} · ${episode.title ?: "Ep. ${episode.titleNumber}"}"
                    PlayerActivity.start(requireContext(), video.url, title, video.id)
                }
            }
            result.onFailure {
                Toast.makeText(requireContext(), "Erro ao carregar vídeo", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
