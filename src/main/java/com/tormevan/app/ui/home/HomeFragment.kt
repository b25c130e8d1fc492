/*
 * Drives the home screen: it fetches the home payload off the main thread, fills a hero slider and
 * a set of horizontal rows, and reloads everything whenever a sync event reports changes. The hero
 * rotates through the slider posts every five seconds. A progress bar fills across the same five
 * seconds, so the slider loop and the animation share the timing, the post list and the current
 * index. On each resume a separate, token-gated request builds a deduplicated "continue watching"
 * row. Tapping any card navigates to a series or movie detail screen, chosen by the item's type
 * string.
 */
package com.tormevan.app.ui.home

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.ContinueItem
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.remote.RetrofitClient
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.data.sync.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : Fragment() {

    private lateinit var root: View
    private lateinit var scrollView: View
    private lateinit var ivHeroBg: ImageView
    private lateinit var tvFeaturedType: TextView
    private lateinit var tvFeaturedTitle: TextView
    private lateinit var tvFeaturedOverview: TextView
    private lateinit var btnWatchNow: TextView
    private lateinit var btnMoreDetail: TextView
    private lateinit var heroProgressBar: View
    private lateinit var rvTrending: RecyclerView
    private lateinit var rvMovies: RecyclerView
    private lateinit var rvSeries: RecyclerView
    private lateinit var rvAction: RecyclerView
    private lateinit var rvRomance: RecyclerView
    private lateinit var rvScifi: RecyclerView
    private lateinit var rvFamily: RecyclerView
    private lateinit var rvComedy: RecyclerView
    private lateinit var rvThriller: RecyclerView
    private lateinit var progressBar: View
    private lateinit var sectionContinue: View
    private lateinit var tvContinueTitle: TextView
    private lateinit var rvContinue: RecyclerView

    /**
     * Created once per fragment instance and reused by every loadData call, including reloads
     * triggered by sync events.
     */
    val repository = TormevanRepository()

    /**
     * Handle to the running slider coroutine. It is replaced by startSliderLoop and cancelled when
     * a load returns no slider posts and in onDestroyView.
     */
    private var sliderJob: Job? = null
    /**
     * Only the most recent bar animation is kept, so it can be cancelled before the next one
     * starts or when the view is destroyed.
     */
    private var progressAnimator: ValueAnimator? = null
    private var sliderPosts: List<Media> = emptyList()
    /**
     * Index into sliderPosts. It is reset to 0 on each successful load and kept in range by the
     * modulo in startSliderLoop.
     */
    private var currentSlide = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_home, container, false)
        // bindViews must run first, because setupRecyclerViews and loadData read the lateinit view
        // fields it assigns.
        bindViews()
        setupRecyclerViews()
        loadData()
        return root
    }

    override fun onResume() {
        super.onResume()
        // Se acabou de assistir algo (menos de 3s), aguarda um pouco antes de buscar
        val prefs = requireContext().getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
        // The stored time defaults to 0 when it was never written, so timeSince is then huge and
        // no delay is applied.
        val lastWatch = prefs.getLong("last_watched_time", 0L)
        val timeSince = System.currentTimeMillis() - lastWatch

        viewLifecycleOwner.lifecycleScope.launch {
            // For example, a video finished 1200 ms ago gives a timeSince of 1200, which is under
            // 3000, so the fetch waits 800 ms. A video finished 10 s ago is fetched immediately.
            // The row is refetched on every resume either way.
            if (timeSince < 3000) {
                // Acabou de assistir: aguarda um pouco
                delay(800)
            }
            loadContinueWatching()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. It is cancelled when the
            // view drops below that state and restarted when the view returns, so events are not
            // handled in the background.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Any event with changes triggers a full loadData, which hides the scroll content
                // behind the spinner again until the new result arrives.
                SyncManager.syncEvents.collect { event ->
                    if (event.hasChanges) loadData()
                }
            }
        }
    }

    private fun bindViews() {
        scrollView = root.findViewById(R.id.scrollView)
        ivHeroBg = root.findViewById(R.id.ivHeroBg)
        tvFeaturedType = root.findViewById(R.id.tvFeaturedType)
        tvFeaturedTitle = root.findViewById(R.id.tvFeaturedTitle)
        tvFeaturedOverview = root.findViewById(R.id.tvFeaturedOverview)
        btnWatchNow = root.findViewById(R.id.btnWatchNow)
        btnMoreDetail = root.findViewById(R.id.btnMoreDetail)
        heroProgressBar = root.findViewById(R.id.heroProgressBar)
        rvTrending = root.findViewById(R.id.rvTrending)
        rvMovies = root.findViewById(R.id.rvMovies)
        rvSeries = root.findViewById(R.id.rvSeries)
        rvAction = root.findViewById(R.id.rvAction)
        rvRomance = root.findViewById(R.id.rvRomance)
        rvScifi = root.findViewById(R.id.rvScifi)
        rvFamily = root.findViewById(R.id.rvFamily)
        rvComedy = root.findViewById(R.id.rvComedy)
        rvThriller = root.findViewById(R.id.rvThriller)
        progressBar = root.findViewById(R.id.progressBar)
        sectionContinue = root.findViewById(R.id.sectionContinue)
        tvContinueTitle = root.findViewById(R.id.tvContinueTitle)
        rvContinue = root.findViewById(R.id.rvContinue)
    }

    private fun setupRecyclerViews() {
        rvTrending.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvMovies.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvSeries.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvAction.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvRomance.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvScifi.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvFamily.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvComedy.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvThriller.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvContinue.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * repository.getHome returns a Result that is handled with onSuccess and onFailure. On failure
     * the spinner hides but the scroll content stays hidden and a toast shows the error message.
     * The trending, movies and series rows always get a new adapter, even for an empty list. A
     * genre row only gets one when its list is non-empty, so an empty genre keeps whatever adapter
     * an earlier load set.
     */
    fun loadData() {
        progressBar.visibility = View.VISIBLE
        scrollView.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getHome() }
            progressBar.visibility = View.GONE

            result.onSuccess { data ->
                scrollView.visibility = View.VISIBLE

                // Slider
                sliderPosts = data.slider
                // The slider and its loop only start when there are posts, because the loop takes
                // the index modulo the list size. startSliderLoop stops an earlier loop; with no
                // posts it is stopped here.
                if (sliderPosts.isNotEmpty()) {
                    // Each successful load starts the hero from the first post again, even if the
                    // previous load was mid-rotation.
                    currentSlide = 0
                    showSlide(0)
                    startSliderLoop()
                } else {
                    sliderJob?.cancel()
                }

                // Trending
                rvTrending.adapter = PostAdapter(data.trending) { openPost(it) }

                // Filmes
                rvMovies.adapter = PostAdapter(data.movies) { openPost(it) }

                // Séries
                rvSeries.adapter = PostAdapter(data.series) { openPost(it) }

                // Ação
                if (data.action.isNotEmpty()) {
                    rvAction.adapter = PostAdapter(data.action) { openPost(it) }
                }

                // Romance
                if (data.romance.isNotEmpty()) {
                    rvRomance.adapter = PostAdapter(data.romance) { openPost(it) }
                }

                // Ficção
                if (data.scifi.isNotEmpty()) {
                    rvScifi.adapter = PostAdapter(data.scifi) { openPost(it) }
                }

                // Família
                if (data.family.isNotEmpty()) {
                    rvFamily.adapter = PostAdapter(data.family) { openPost(it) }
                }

                // Comédia
                if (data.comedy.isNotEmpty()) {
                    rvComedy.adapter = PostAdapter(data.comedy) { openPost(it) }
                }

                // Suspense
                if (data.thriller.isNotEmpty()) {
                    rvThriller.adapter = PostAdapter(data.thriller) { openPost(it) }
                }

            }.onFailure { error ->
                Toast.makeText(requireContext(), "Erro ao carregar: ${error.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    fun loadContinueWatching() {
        // Without a stored token nothing runs, and the section keeps whatever visibility it
        // already had.
        val token = getToken() ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.api.getContinueWatching(token)
                }
                // A null body is treated like an empty list, so the section is hidden.
                val items = response.body()?.data ?: emptyList()
                if (items.isEmpty()) {
                    sectionContinue.visibility = View.GONE
                } else {
                    // Deduplica: 1 card por série/post, mantém o item mais recentemente atualizado
                    val sortedItems = items
                        .groupBy { item ->
                            if (isSerie(item.type)) {
                                // Series are grouped by their series post id, falling back to
                                // postId. The "s_" and "m_" prefixes keep a movie and a series
                                // with the same numeric id apart. For example, series 10 episodes
                                // updated at 5 and 9, plus movie 10 updated at 7, give the keys
                                // s_10 and m_10. The result keeps the episode updated at 9 and the
                                // movie, in that order.
                                val raw = item.seriePostId ?: item.postId
                                "s_$raw"
                            } else {
                                "m_${item.postId}"
                            }
                        }
                        .map { (_, group) -> group.maxByOrNull { it.updatedAt } ?: group.first() }
                        .sortedByDescending { it.updatedAt }

                    // Saudação personalizada usando nome do usuário (SharedPreferences)
                    val prefs = requireContext().getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
                    val userName = prefs.getString("user_name", null)
                    tvContinueTitle.text = if (!userName.isNullOrBlank()) "${userName}, continue assistindo" else "Continue assistindo"

                    // Prioriza o último vídeo assistido salvo localmente
                    val localTopId = prefs.getInt("last_watched_video_id", -1)
                    // Only positive ids count, since the preference defaults to -1 when no video
                    // was saved.
                    val sorted = if (localTopId > 0) {
                        // Move o item que corresponde ao último vídeo assistido pro topo
                        val idx = sortedItems.indexOfFirst { it.lastVideoId == localTopId }
                        // An idx of 0 means the item is already first, and -1 means no match, so
                        // both keep the order. For example, with [A, B, C] and C matching, the
                        // result is [C, A, B].
                        if (idx > 0) {
                            val mutable = sortedItems.toMutableList()
                            val item = mutable.removeAt(idx)
                            mutable.add(0, item)
                            mutable
                        } else sortedItems
                    } else sortedItems

                    rvContinue.adapter = ContinueWatchingAdapter(sorted) { item -> openContinueItem(item) }
                    sectionContinue.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                // Any failure, including a network or parse error, hides the whole section instead
                // of showing a toast.
                sectionContinue.visibility = View.GONE
            }
        }
    }

    fun openContinueItem(item: ContinueItem) {
        val action = if (isSerie(item.type)) {
            // Abre detalhe da série
            R.id.seriesDetailFragment
        } else {
            R.id.movieDetailFragment
        }
        // This uses the same id choice as the dedup key in loadContinueWatching, so a series card
        // opens the series post rather than the episode's own postId.
        val mediaId = if (isSerie(item.type)) item.seriePostId ?: item.postId else item.postId
        findNavController().navigate(action, bundleOf("media_id" to mediaId))
    }

    private fun showSlide(index: Int) {
        // The index must be valid for sliderPosts. Callers pass 0 or a value already reduced
        // modulo the list size.
        val post = sliderPosts[index]

        tvFeaturedTitle.text = post.title
        // A null overview is shown as empty text, and a null cover falls back to the post's image.
        tvFeaturedOverview.text = post.overview ?: ""
        tvFeaturedType.text = if (isSerie(post.type)) "SÉRIE" else "FILME"

        val imageUrl = post.cover ?: post.image
        Glide.with(this)
            .load(imageUrl)
            .centerCrop()
            .into(ivHeroBg)

        // Botão assistir abre os detalhes do item
        btnWatchNow.setOnClickListener { openPost(post) }

        // Botão mais detalhes abre os detalhes do item
        btnMoreDetail.setOnClickListener { openPost(post) }

        startProgressAnimation()
    }

    private fun startProgressAnimation() {
        // The previous animation is cancelled first, so only one animator resizes the bar at a
        // time.
        progressAnimator?.cancel()
        // This is posted so it runs after layout, when the parent's measured width is available.
        // If the parent is not a View, no animation starts.
        heroProgressBar.post {
            val container = heroProgressBar.parent as? View ?: return@post
            val targetWidth = container.width
            heroProgressBar.layoutParams.width = 0
            heroProgressBar.requestLayout()
            // The width grows linearly from 0 to the parent's width over 5000 ms, matching the
            // slider delay. For example, with a 1080 px parent the bar is 540 px wide at 2500 ms.
            progressAnimator = ValueAnimator.ofInt(0, targetWidth).apply {
                duration = 5000
                interpolator = LinearInterpolator()
                addUpdateListener { anim ->
                    heroProgressBar.layoutParams.width = anim.animatedValue as Int
                    heroProgressBar.requestLayout()
                }
                start()
            }
        }
    }

    private fun startSliderLoop() {
        // The earlier loop is cancelled so that repeated loads never leave two loops advancing the
        // same index.
        sliderJob?.cancel()
        sliderJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(5000)
                // The index wraps around the list. For example, with 3 posts, slide 2 advances to
                // 0. loadData only starts this loop when the list is non-empty.
                currentSlide = (currentSlide + 1) % sliderPosts.size
                showSlide(currentSlide)
            }
        }
    }

    private fun isSerie(type: String?): Boolean {
        // The check ignores case and accepts four type strings. A null type matches none of them,
        // so it is treated as a movie.
        return type.equals("serie", ignoreCase = true) ||
               type.equals("series", ignoreCase = true) ||
               type.equals("tv", ignoreCase = true) ||
               type.equals("show", ignoreCase = true)
    }

    fun openPost(post: Media) {
        val action = if (isSerie(post.type)) R.id.seriesDetailFragment else R.id.movieDetailFragment
        // The detail screens receive the id under the "media_id" key.
        findNavController().navigate(action, bundleOf("media_id" to post.id))
    }

    private fun getToken(): String? {
        // Returns null when no token has been stored, which makes loadContinueWatching skip its
        // request.
        return requireContext()
            .getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
            .getString("api_token", null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The slider coroutine and the bar animator are both stopped here, so neither keeps
        // updating views that belong to the destroyed view hierarchy.
        sliderJob?.cancel()
        progressAnimator?.cancel()
    }
}
