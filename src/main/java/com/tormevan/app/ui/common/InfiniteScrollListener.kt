package com.tormevan.app.ui.common

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.OnScrollListener que dispara [onLoadMore] quando o usuário
 * se aproxima do fim da lista, acionando a paginação infinita.
 *
 * @param layoutManager GridLayoutManager do RecyclerView.
 * @param threshold Dispara o callback quando restarem [threshold] itens não visíveis
 *                  abaixo do último visível. Padrão: 6.
 * @param onLoadMore Chamado uma vez por lote até isLoading ser resetado para false.
 */
class InfiniteScrollListener(
    private val layoutManager: GridLayoutManager,
    private val threshold: Int = 6,
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    var isLoading = false
    var hasMorePages = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // dy is 0 on layout passes, and those are ignored too.
        if (dy <= 0) return // scrolling para cima — ignora
        if (isLoading || !hasMorePages) return

        val totalItems = layoutManager.itemCount
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // With 40 items and threshold 6, this fires once the last visible position reaches 34.
        if (lastVisible >= totalItems - threshold) {
            // Set before the callback so further scrolling does not fire again. The caller must
            // reset it to false, or set hasMorePages to false.
            isLoading = true
            onLoadMore()
        }
    }
}
