/*
 * Shows a three-column grid of national titles loaded page by page from the repository.
 * onCreateView builds the grid, attaches an InfiniteScrollListener whose callback calls loadPage,
 * and requests page 1 itself. loadPage fetches currentPage off the main thread and appends the
 * items. It then compares the page size with lastPageSize to either advance the page or set
 * hasMorePages to false. isLoading is reset after every attempt, whether it succeeds or fails.
 */
package com.tormevan.app.ui.national

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.data.repository.TormevanRepository
import com.tormevan.app.ui.catalog.GridMediaAdapter
import com.tormevan.app.ui.common.InfiniteScrollListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Grade paginada de conteúdos nacionais, com rolagem infinita.
 */
class NationalFragment : Fragment() {

    private val repository = TormevanRepository()
    private lateinit var adapter: GridMediaAdapter
    private lateinit var scrollListener: InfiniteScrollListener

    /**
     * currentPage is the page the next loadPage asks for. A lastPageSize of -1 means no page has
     * arrived yet.
     */
    private var currentPage = 1
    private var lastPageSize = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_grid, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.rvGrid)
        val pb = view.findViewById<View>(R.id.progressBar)

        val layoutManager = GridLayoutManager(requireContext(), 3)
        rv.layoutManager = layoutManager

        adapter = GridMediaAdapter(onClick = { media ->
            Toast.makeText(requireContext(), media.title, Toast.LENGTH_SHORT).show()
        })
        rv.adapter = adapter

        scrollListener = InfiniteScrollListener(layoutManager) { loadPage(pb) }
        rv.addOnScrollListener(scrollListener)

        // The first page is requested here because the scroll listener only fires once the user
        // scrolls. A view made again (back from another screen) starts over with its empty grid.
        currentPage = 1; lastPageSize = -1
        loadPage(pb)
        return view
    }

    private fun loadPage(pb: View) {
        pb.visibility = View.VISIBLE

        // The coroutine runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed and never touches pb or the adapter of a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.getNationals(currentPage)
            }
            pb.visibility = View.GONE

            result.onSuccess { page ->
                adapter.appendItems(page.items)

                // Página vazia ou menor que a anterior indica o fim da lista.
                val pageSize = page.items.size
                // Example: a first page of 20 items is above 0 and there is no previous size, so
                // lastPageSize becomes 20 and currentPage becomes 2. A next page of 12 is below
                // 20, which ends paging and leaves currentPage at 2.
                val hasMore = pageSize > 0 && (lastPageSize == -1 || pageSize >= lastPageSize)
                if (hasMore) {
                    lastPageSize = pageSize
                    currentPage++
                } else {
                    scrollListener.hasMorePages = false
                }
            }.onFailure { err ->
                Toast.makeText(
                    requireContext(),
                    "Erro: ${err.message}",
                    Toast.LENGTH_LONG,
                ).show()
            }

            // On failure currentPage is unchanged, so the next trigger asks for the same page
            // again.
            scrollListener.isLoading = false
        }
    }
}
