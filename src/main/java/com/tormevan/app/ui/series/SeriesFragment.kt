/*
 * Shows a three-column grid of media that loads more pages as the user scrolls, with genre, era or
 * year-range and sort filters in collapsible panels. Every filter change rebuilds the affected
 * chips, refreshes the summary row and calls resetAndReload. resetAndReload cancels the pending
 * load, installs a fresh adapter and starts again from page 1. loadPage fetches on the IO
 * dispatcher through the overridable fetchPage and appends the results. It stops paging once a
 * page comes back empty or smaller than the one before. While the view is started, sync events
 * remove or refetch single items, or trigger a full reload.
 */
package com.tormevan.app.ui.series

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.data.model.MediaPage
import com.tormevan.app.data.sync.SyncEvent
import com.tormevan.app.data.sync.SyncManager
import com.tormevan.app.ui.catalog.GridMediaAdapter
import com.tormevan.app.ui.common.InfiniteScrollListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The series tab; MoviesFragment opens the same screen for movies through the members below. */
open class SeriesFragment : Fragment() {

    private lateinit var pb: View
    private lateinit var rv: RecyclerView

    private lateinit var adapter: GridMediaAdapter

    /**
     * Created once per fragment instance; it is protected so subclasses can reach it from their
     * fetchPage override.
     */
    protected val repository = TormevanRepository()

    protected open val layoutId = R.layout.fragment_series
    /**
     * Called from loadPage on Dispatchers.IO with the current filter state, where a null argument
     * means that filter is unset; overriding it together with layoutId, deletedIds and updatedIds
     * retargets the whole screen.
     */
    protected open suspend fun fetchPage(page: Int, genre: String?, yearFrom: Int?, yearTo: Int?, sort: String?): Result<MediaPage> =
        repository.getSeries(page, genre, yearFrom, yearTo, sort)
    protected open fun deletedIds(event: SyncEvent) = event.deletedSeries
    protected open fun updatedIds(event: SyncEvent) = event.updatedSeries

    /**
     * Holds the next page to request; loadPage advances it only after a successful, non-shrinking
     * page, so a failed page is requested again on the next scroll.
     */
    private var currentPage = 1
    /**
     * Holds the most recent page load so resetAndReload can cancel it before swapping adapters.
     */
    private var pageJob: Job? = null
    private lateinit var scrollListener: InfiniteScrollListener
    /**
     * -1 means no page has arrived since the last reset; afterwards it holds the size of the
     * latest accepted page.
     */
    private var lastPageSize = -1

    private lateinit var llChips: LinearLayout
    private lateinit var llEraChips: LinearLayout
    private lateinit var llSortOptions: LinearLayout
    private lateinit var etYearFrom: EditText
    private lateinit var etYearTo: EditText
    private lateinit var btnApplyDate: TextView

    // Panels
    private lateinit var panelGenre: LinearLayout
    private lateinit var panelDate: LinearLayout
    private lateinit var panelSort: LinearLayout

    // Filter buttons (3 botões: Gênero, Por Lançamento, Ordenar por)
    private lateinit var btnFilterGenre: LinearLayout
    private lateinit var btnFilterDate: LinearLayout
    private lateinit var btnFilterSort: LinearLayout

    private lateinit var btnCloseFilter: TextView
    private lateinit var btnCloseSort: TextView

    private lateinit var rowActiveFilter: LinearLayout
    private lateinit var tvActiveGenre: TextView
    private lateinit var btnClearFilter: TextView

    // Gênero icon
    private lateinit var filterBar1: View
    private lateinit var filterBar2: View
    // Date icon
    private lateinit var filterBarDate1: View
    private lateinit var filterBarDate2: View
    // Sort icon
    private lateinit var filterBarSort1: View
    private lateinit var filterBarSort2: View

    private var selectedGenre: String? = null
    private var selectedYearFrom: Int? = null
    private var selectedYearTo: Int? = null
    private var selectedSort: String? = null
    private var filterOpen = false

    private val genres = listOf(
        "Ação", "Aventura", "Animação", "Anime", "Comédia", "Crime",
        "Documentário", "Drama", "Família", "Fantasy", "Ficção científica",
        "História", "Mistério", "Romance", "Sci-Fi", "Terror", "Thriller", "Nacionais"
    )
    /**
     * Each entry maps a label to a (from, to) pair; a null side leaves that bound unset, so
     * "Clássicos" sends only an upper bound of 1989.
     */
    private val eras = listOf("Clássicos" to (null to 1989), "Anos 90" to (1990 to 1999), "Anos 2000" to (2000 to 2009), "Anos 2010" to (2010 to 2019), "2020+" to (2020 to null))
    /**
     * The first value of each pair is what reaches fetchPage, and the second is the label shown;
     * "newest" doubles as the default.
     */
    private val sortOptions = listOf("newest" to "Novidades", "popular" to "Mais populares", "oldest" to "Mais antigos", "top_imdb" to "Top IMDb")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(layoutId, container, false)

        rv = root.findViewById(R.id.rvGrid)
        pb = root.findViewById(R.id.progressBar)
        llChips = root.findViewById(R.id.llChips)
        llEraChips = root.findViewById(R.id.llEraChips)
        llSortOptions = root.findViewById(R.id.llSortOptions)

        panelGenre = root.findViewById(R.id.panelGenre)
        panelDate = root.findViewById(R.id.panelDate)
        panelSort = root.findViewById(R.id.panelSort)

        btnFilterGenre = root.findViewById(R.id.btnFilterGenre)
        btnFilterDate = root.findViewById(R.id.btnFilterDate)
        btnFilterSort = root.findViewById(R.id.btnFilterSort)

        btnCloseFilter = root.findViewById(R.id.btnCloseFilter)
        btnCloseSort = root.findViewById(R.id.btnCloseSort)

        rowActiveFilter = root.findViewById(R.id.rowActiveFilter)
        tvActiveGenre = root.findViewById(R.id.tvActiveGenre)
        btnClearFilter = root.findViewById(R.id.btnClearFilter)

        filterBar1 = root.findViewById(R.id.filterBar1)
        filterBar2 = root.findViewById(R.id.filterBar2)
        filterBarDate1 = root.findViewById(R.id.filterBarDate1)
        filterBarDate2 = root.findViewById(R.id.filterBarDate2)
        filterBarSort1 = root.findViewById(R.id.filterBarSort1)
        filterBarSort2 = root.findViewById(R.id.filterBarSort2)

        etYearFrom = root.findViewById(R.id.etYearFrom)
        etYearTo = root.findViewById(R.id.etYearTo)
        btnApplyDate = root.findViewById(R.id.btnApplyDate)

        // pivot central para rotação correta
        listOf(filterBar1, filterBar2, filterBarDate1, filterBarDate2, filterBarSort1, filterBarSort2).forEach { bar ->
            bar.post {
                bar.pivotX = bar.width / 2f
                bar.pivotY = bar.height / 2f
            }
        }

        // The same layout manager is handed to InfiniteScrollListener, which calls loadPage when
        // scrolling nears the end of the grid.
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        rv.layoutManager = gridLayoutManager

        setupAdapter()
        scrollListener = InfiniteScrollListener(gridLayoutManager) { loadPage() }
        rv.addOnScrollListener(scrollListener)

        buildGenreChips()
        buildEraChips()
        buildSortOptions()
        setupFilterToggles()
        updateActiveFilterRow()

        // A view made again (back from a detail) starts over with its new, empty grid.
        currentPage = 1; lastPageSize = -1
        loadPage()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launched in the view lifecycle scope, so collection ends when the view is destroyed;
        // repeatOnLifecycle also pauses it while the fragment is below STARTED and resumes it on
        // the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SyncManager.syncEvents.collect { event ->
                    Log.d("TormevanFCM", "SeriesFragment recebeu syncEvent hasChanges=${event.hasChanges}")
                    // Every deleted and updated id is applied. A full reload happens only when both
                    // lists are empty and hasChanges is set.
                    when {
                        // Targeted lists win over the flag: an event with deleted id 5 and
                        // hasChanges set only removes item 5 and does not reload.
                        deletedIds(event).isNotEmpty() || updatedIds(event).isNotEmpty() -> {
                            deletedIds(event).forEach { removeItem(it) }
                            updatedIds(event).forEach { addOrUpdateItem(it) }
                        }
                        event.hasChanges -> resetAndReload()
                    }
                }
            }
        }
    }

    // ─── Animation helpers ────────────────────────────────────────────────────

    private fun animate(view: View, prop: String, from: Float, to: Float) {
        // Both ends of the animation are passed explicitly, so the property jumps to the start
        // value first rather than continuing from wherever it currently is.
        ObjectAnimator.ofFloat(view, prop, from, to).apply {
            duration = 220
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    /**
     * Anima as duas barras do ícone entre o estado fechado e o "X" aberto.
     */
    private fun animateIcon(bar1: View, bar2: View, open: Boolean) {
        // At density 2, halfTravel is 6.5 px and hOffset is 6 px. Opening drops bar1 by that
        // amount and turns it 45°, while bar2 rises the same distance, shifts right, stretches to
        // 1.6 times its width and turns -45°, so the two bars cross into an X.
        val dp = resources.displayMetrics.density
        val halfTravel = 3.25f * dp
        val scaleXOpen = 1.6f
        val hOffset    = 3f * dp

        if (open) {
            animate(bar1, "translationY", 0f, halfTravel)
            animate(bar1, "rotation", 0f, 45f)

            animate(bar2, "translationY", 0f, -halfTravel)
            animate(bar2, "translationX", 0f, hOffset)
            animate(bar2, "scaleX", 1f, scaleXOpen)           // curto → longo
            animate(bar2, "rotation", 0f, -45f)               // gira
        } else {
            // The closing branch starts from the fully open values, so it is only correct when the
            // icon is already open; closeAllPanels guarantees this by animating only panels that
            // are visible.
            animate(bar1, "translationY", halfTravel, 0f)
            animate(bar1, "rotation", 45f, 0f)

            animate(bar2, "translationY", -halfTravel, 0f)
            animate(bar2, "translationX", hOffset, 0f)
            animate(bar2, "scaleX", scaleXOpen, 1f)           // longo → curto
            animate(bar2, "rotation", -45f, 0f)
        }
    }

    private fun setupFilterToggles() {
        btnFilterGenre.setOnClickListener {
            // This is read before closeAllPanels hides every panel; reading it afterwards would
            // always report opening, so tapping the button of the open panel could never close it.
            val opening = panelGenre.visibility != View.VISIBLE
            closeAllPanels()
            if (opening) {
                panelGenre.visibility = View.VISIBLE
                animateIcon(filterBar1, filterBar2, true)
            }
        }
        btnFilterDate.setOnClickListener {
            val opening = panelDate.visibility != View.VISIBLE
            closeAllPanels()
            if (opening) {
                panelDate.visibility = View.VISIBLE
                animateIcon(filterBarDate1, filterBarDate2, true)
            }
        }
        btnFilterSort.setOnClickListener {
            val opening = panelSort.visibility != View.VISIBLE
            closeAllPanels()
            if (opening) {
                panelSort.visibility = View.VISIBLE
                animateIcon(filterBarSort1, filterBarSort2, true)
            }
        }
        btnCloseFilter.setOnClickListener { closeAllPanels() }
        btnCloseSort.setOnClickListener   { closeAllPanels() }
        btnClearFilter.setOnClickListener {
            // The builders run after the state is cleared, so no chip stays highlighted and the
            // sort list shows "newest" as active again.
            selectedGenre = null; selectedYearFrom = null; selectedYearTo = null; selectedSort = null
            closeAllPanels()
            buildGenreChips(); buildEraChips(); buildSortOptions()
            etYearFrom.text.clear(); etYearTo.text.clear()
            updateActiveFilterRow()
            resetAndReload()
        }
        btnApplyDate.setOnClickListener {
            // toIntOrNull turns a blank or non-numeric field into null, which leaves that bound
            // unset; typing only "1995" filters from 1995 with no upper bound.
            selectedYearFrom = etYearFrom.text.toString().trim().toIntOrNull()
            selectedYearTo   = etYearTo.text.toString().trim().toIntOrNull()
            // Rebuilt so an era chip lights up when the typed range matches it exactly, e.g. 1990
            // and 1999 selects "Anos 90".
            buildEraChips()
            closeAllPanels()
            updateActiveFilterRow()
            resetAndReload()
        }
    }

    /**
     * Keeps at most one panel open: each toggle closes everything first, and each icon is reversed
     * only if its panel was showing.
     */
    private fun closeAllPanels() {
        if (panelGenre.visibility == View.VISIBLE)
            animateIcon(filterBar1, filterBar2, false)
        if (panelDate.visibility == View.VISIBLE)
            animateIcon(filterBarDate1, filterBarDate2, false)
        if (panelSort.visibility == View.VISIBLE)
            animateIcon(filterBarSort1, filterBarSort2, false)
        panelGenre.visibility = View.GONE
        panelDate.visibility  = View.GONE
        panelSort.visibility  = View.GONE
        filterOpen = false
    }

    // ─── Chip builders ────────────────────────────────────────────────────────

    private fun buildGenreChips() {
        llChips.removeAllViews()
        val dp = resources.displayMetrics.density
        var currentRow: LinearLayout? = null
        // A new horizontal row starts every fourth genre, so the 18 genres are laid out as rows of
        // 4, 4, 4, 4 and 2.
        genres.forEachIndexed { i, genre ->
            if (i % 4 == 0) {
                currentRow = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).also { it.bottomMargin = (8 * dp).toInt() }
                }
                llChips.addView(currentRow)
            }
            val selected = genre == selectedGenre
            currentRow?.addView(makeChip(genre, selected) {
                // Tapping the genre that is already selected clears it; tapping another one
                // replaces it.
                selectedGenre = if (selectedGenre == genre) null else genre
                closeAllPanels(); buildGenreChips(); updateActiveFilterRow(); resetAndReload()
            })
        }
    }

    private fun buildEraChips() {
        llEraChips.removeAllViews()
        eras.forEach { (label, years) ->
            val (eraFrom, eraTo) = years
            // Both bounds must match, so a custom range such as 1990–2005 highlights no era chip.
            val selected = eraFrom == selectedYearFrom && eraTo == selectedYearTo
            llEraChips.addView(makeChip(label, selected) {
                // Deselecting clears the text fields too, and selecting fills them, with a null
                // bound shown as an empty field, so the date panel always mirrors the chosen era.
                if (selected) { selectedYearFrom = null; selectedYearTo = null
                    etYearFrom.text.clear(); etYearTo.text.clear() }
                else { selectedYearFrom = eraFrom; selectedYearTo = eraTo
                    etYearFrom.setText(eraFrom?.toString() ?: "")
                    etYearTo.setText(eraTo?.toString() ?: "") }
                closeAllPanels(); buildEraChips(); updateActiveFilterRow(); resetAndReload()
            })
        }
    }

    private fun buildSortOptions() {
        llSortOptions.removeAllViews()
        val dp = resources.displayMetrics.density
        sortOptions.forEach { (value, label) ->
            val active = (selectedSort ?: "newest") == value
            val tv = TextView(requireContext()).apply {
                text = label
                textSize = 14f
                setTypeface(null, if (active) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
                setTextColor(if (active) Color.WHITE else Color.parseColor("#AAAAAA"))
                setPadding(0, (12 * dp).toInt(), 0, (12 * dp).toInt())
                if (active) {
                    val accent = GradientDrawable()
                    accent.setColor(Color.parseColor("#E50914")); accent.setSize((3 * dp).toInt(), (18 * dp).toInt())
                    accent.cornerRadius = 2 * dp
                    setCompoundDrawablesWithIntrinsicBounds(accent, null, null, null)
                    compoundDrawablePadding = (10 * dp).toInt()
                }
                setOnClickListener {
                    selectedSort = if (value == "newest") null else value
                    closeAllPanels(); buildSortOptions(); updateActiveFilterRow(); resetAndReload()
                }
            }
            llSortOptions.addView(tv)
            // A 1 px divider goes between options but not after the last one, which is found by
            // comparing against the last option's value.
            if (value != sortOptions.last().first) {
                llSortOptions.addView(View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    setBackgroundColor(Color.parseColor("#222222"))
                })
            }
        }
    }

    /**
     * Joins the active filters into one line. Genre "Drama", years 1990–1999 and sort "popular"
     * give "Drama · Anos 90 · Mais populares", while 1995 with no upper bound gives "1995–?". The
     * row is hidden when nothing is set.
     */
    private fun updateActiveFilterRow() {
        val parts = mutableListOf<String>()
        selectedGenre?.let { parts.add(it) }
        if (selectedYearFrom != null || selectedYearTo != null) {
            val eraLabel = eras.firstOrNull { (_, years) -> years.first == selectedYearFrom && years.second == selectedYearTo }?.first
                ?: "${selectedYearFrom ?: "?"}–${selectedYearTo ?: "?"}"
            parts.add(eraLabel)
        }
        selectedSort?.let { s -> sortOptions.firstOrNull { it.first == s }?.second?.let { parts.add(it) } }
        if (parts.isNotEmpty()) {
            rowActiveFilter.visibility = View.VISIBLE
            tvActiveGenre.text = parts.joinToString(" · ")
        } else {
            rowActiveFilter.visibility = View.GONE
        }
    }

    /**
     * Every chip builder goes through this, so the selected and unselected look, with its
     * background drawable and text colour, is decided in one place.
     */
    private fun makeChip(label: String, selected: Boolean, onClick: () -> Unit): TextView {
        val dp = resources.displayMetrics.density
        return TextView(requireContext()).apply {
            text = label
            textSize = 12f
            setTypeface(null, android.graphics.Typeface.BOLD)
            setPadding((12 * dp).toInt(), (7 * dp).toInt(), (12 * dp).toInt(), (7 * dp).toInt())
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { it.marginEnd = (8 * dp).toInt() }
            setBackgroundResource(
                if (selected) R.drawable.chip_filter_selected else R.drawable.chip_filter_unselected
            )
            setTextColor(if (selected) Color.WHITE else Color.parseColor("#CCCCCC"))
            setOnClickListener { onClick() }
        }
    }

    // ─── Navigation ────────────────────────────────────────────────────────────

    private fun openMedia(m: Media) {
        // The destination is chosen from the item's own type, not from which screen is showing, so
        // a movie listed here still opens the movie detail.
        val dest = if (isSeries(m.type)) R.id.seriesDetailFragment else R.id.movieDetailFragment
        findNavController().navigate(dest, bundleOf("media_id" to m.id))
    }

    private fun setupAdapter() {
        // Each call makes a new, empty adapter; resetAndReload relies on this to clear the grid.
        adapter = GridMediaAdapter { openMedia(it) }
        rv.adapter = adapter
    }

    private fun resetAndReload() {
        Log.d("TormevanFCM", "SeriesFragment resetAndReload chamado")
        currentPage = 1; lastPageSize = -1
        // Re-enables the scroll listener after an earlier short or empty page had turned paging
        // off.
        scrollListener.hasMorePages = true
        // A new adapter replaces the old one, so the reloaded first page starts from an empty grid
        // instead of being appended; a page still loading for the old grid is cancelled.
        pageJob?.cancel()
        setupAdapter(); loadPage()
    }

    private fun removeItem(postId: Int) {
        Log.d("TormevanFCM", "SeriesFragment removeItem postId=$postId")
        // Applied only to the current adapter; the removal is not checked against the active
        // filters.
        adapter.removeById(postId)
    }

    private fun addOrUpdateItem(postId: Int) {
        Log.d("TormevanFCM", "SeriesFragment addOrUpdateItem postId=$postId")
        // The item is fetched on IO and a failure is ignored without a message; the grid scrolls
        // to the top only when addOrUpdate reports true.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getMedia(postId) }
            result.onSuccess { media ->
                if (adapter.addOrUpdate(media)) rv.scrollToPosition(0)
            }
        }
    }

    private fun loadPage() {
        // The spinner is hidden once fetchPage returns. A load cancelled by resetAndReload never
        // reaches that point, and the new load it starts takes over the spinner.
        pb.visibility = View.VISIBLE
        pageJob = viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                fetchPage(currentPage, selectedGenre, selectedYearFrom, selectedYearTo, selectedSort)
            }
            pb.visibility = View.GONE
            result.onSuccess { pagedResult ->
                val items = pagedResult.items
                adapter.appendItems(items)
                // With pages of 20, 20 and then 7 items, the first two advance currentPage to 3
                // and the 7 items are still appended, but paging then stops. An empty page stops
                // it as well.
                if (items.isNotEmpty() && (lastPageSize == -1 || items.size >= lastPageSize)) {
                    lastPageSize = items.size
                    currentPage++
                } else {
                    scrollListener.hasMorePages = false
                }
            }
            // requireContext is used after the fetch resumes on the view lifecycle scope, which
            // only runs while the view exists.
            result.onFailure { Toast.makeText(requireContext(), "Erro: ${it.message}", Toast.LENGTH_LONG).show() }
            // Cleared after both success and failure so the listener can ask again; a cancelled
            // load never reaches this line.
            scrollListener.isLoading = false
        }
    }

    /**
     * The match ignores case and accepts four spellings; a null or unknown type counts as a movie.
     */
    private fun isSeries(type: String?): Boolean {
        return type.equals("series", ignoreCase = true) || type.equals("serie", ignoreCase = true) ||
            type.equals("tv", ignoreCase = true) || type.equals("show", ignoreCase = true)
    }
}
