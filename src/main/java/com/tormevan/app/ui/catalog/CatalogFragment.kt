/*
 * Shows search results in a three-column grid and filters them by type without asking the server
 * again. updateSearch stores the server's items in allPosts. The chips set currentFilter, and
 * applyFilter rebuilds the adapter's list from allPosts, so switching chips keeps the same
 * results. Tapping an item opens the series or movie detail screen, chosen by isSeries. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.tormevan.app.ui.catalog

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.tormevan.app.R
import com.tormevan.app.data.model.Media
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.databinding.FragmentCatalogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatalogFragment : Fragment() {

    private var _binding: FragmentCatalogBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: GridMediaAdapter
    val repository = TormevanRepository()

    private var allPosts: List<Media> = emptyList()
    /**
     * Must be "all", "movie" or "serie" to match applyFilter; any other value shows every post.
     */
    private var currentFilter = "all"
    var currentQuery = ""
    private var searchJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCatalogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = GridMediaAdapter { openMedia(it) }

        binding.rvCatalog.layoutManager = GridLayoutManager(context, 3)
        binding.rvCatalog.adapter = adapter

        binding.btnAll.setOnClickListener    { currentFilter = "all";   updateChips(0); applyFilter() }
        binding.btnMovies.setOnClickListener { currentFilter = "movie"; updateChips(1); applyFilter() }
        binding.btnSeries.setOnClickListener { currentFilter = "serie"; updateChips(2); applyFilter() }
        // All começa selecionado
        updateChips(0)
    }

    /**
     * Call only after onViewCreated, because applyFilter reads the lateinit adapter. A blank query
     * clears the results without a network call. A new query cancels the search still running,
     * so a late answer never replaces newer results.
     */
    fun updateSearch(query: String) {
        currentQuery = query.trim()
        searchJob?.cancel()
        if (currentQuery.isEmpty()) {
            allPosts = emptyList()
            applyFilter()
            return
        }
        // The result is handled back on the main thread, so allPosts and the adapter are only
        // changed there.
        searchJob = lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { repository.search(currentQuery) }
            result.fold(
                onSuccess = { data -> allPosts = data.items; applyFilter() },
                onFailure = { Toast.makeText(requireContext(), "Erro ao pesquisar", Toast.LENGTH_SHORT).show() }
            )
        }
    }

    fun setHeaderOffset(px: Int) {
        // Does nothing if the view is not created yet or has no header spacer.
        val spacer = view?.findViewById<View>(R.id.headerSpacer) ?: return
        val lp = spacer.layoutParams
        lp.height = px
        spacer.layoutParams = lp
    }

    /**
     * Comparison ignores case, so "TV" or "Series" count as series while "movie" does not. Both
     * filtering and navigation use this check, so they always agree.
     */
    private fun isSeries(t: String) =
        t.equals("series", true) || t.equals("serie", true) ||
        t.equals("tv",     true) || t.equals("show",  true)

    /**
     * The selected index follows the list order: 0 is All, 1 Movies, 2 Series.
     */
    private fun updateChips(selected: Int) {
        listOf(binding.btnAll, binding.btnMovies, binding.btnSeries).forEachIndexed { i, chip ->
            if (i == selected) {
                chip.setBackgroundResource(R.drawable.chip_selected)
                chip.setTextColor(Color.WHITE)
            } else {
                chip.setBackgroundResource(R.drawable.chip_unselected)
                // The ARGB literal is a Long above Int's maximum, so toInt is needed to pass it as
                // a colour.
                chip.setTextColor(0xFFCCCCCC.toInt())
            }
        }
    }

    /**
     * Only a type of "movie", in any case, passes the movie filter, so an item typed for example
     * "film" shows only under All.
     */
    private fun applyFilter() {
        val filtered = when (currentFilter) {
            "movie"  -> allPosts.filter { it.type.equals("movie", true) }
            "serie"  -> allPosts.filter { isSeries(it.type) }
            else     -> allPosts
        }
        adapter.updateItems(filtered)
    }

    private fun openMedia(media: Media) {
        Log.d("TORMEVAN", "CatalogFragment openMedia: title=${media.title} type='${media.type}'")
        val destId = if (isSeries(media.type)) R.id.seriesDetailFragment else R.id.movieDetailFragment
        // The detail screen receives the id, the item's type and "search" as its source.
        findNavController().navigate(destId, bundleOf(
            "media_id" to media.id,
            "source"   to "search",
            "type"     to media.type
        ))
    }

    /**
     * Drops the binding so the fragment does not keep the destroyed views.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
