/*
 * Shows search results as rows with poster, title, type label, year/rating line and a request
 * badge. Each badge's state comes first from the catalog check data and then from the user's local
 * choices. Tapping a default or pending badge makes that row the only pending one and reports it
 * through onSelect. The host then calls confirmRequest or cancelPending, and feeds server results
 * in through applyCatalogCheck. Each of these public calls rebinds every row.
 */
package com.tormevan.app.ui.request

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.CatalogCheckItem
import com.tormevan.app.data.model.TmdbResult

class RequestResultAdapter(
    private val items: List<TmdbResult>,
    private val onSelect: (TmdbResult) -> Unit
) : RecyclerView.Adapter<RequestResultAdapter.VH>() {

    companion object {
        const val STATE_DEFAULT   = 0  // pode solicitar (clique livre para escolher)
        const val STATE_PENDING   = 1  // selecionado pelo utilizador, botão ativo "Solicitar"
        const val STATE_CONFIRMED = 2  // badge "Solicitado"
        const val STATE_UPCOMING  = 3  // no catálogo — badge "EM BREVE"
        const val STATE_AVAILABLE = 4  // no catálogo — badge verde "No catálogo"
    }

    /**
     * Keyed by tmdbId and holds only local choices (pending, confirmed or reset to default); a
     * catalog entry with any true flag overrides it at bind time.
     */
    private val stateMap    = mutableMapOf<Int, Int>()
    /**
     * Filled only by applyCatalogCheck; entries are overwritten but never removed here.
     */
    private val catalogMap  = mutableMapOf<Int, CatalogCheckItem>()

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val poster    = v.findViewById<ImageView>(R.id.ivResultPoster)
        val title     = v.findViewById<TextView>(R.id.tvResultTitle)
        val meta      = v.findViewById<TextView>(R.id.tvResultMeta)
        val type      = v.findViewById<TextView>(R.id.tvResultType)
        val solicitar = v.findViewById<TextView>(R.id.tvSolicitarBadge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_request_result, parent, false)
        return VH(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.title.text = item.name
        holder.type.text  = if (item.mediaType == "tv") "SÉRIE" else "FILME"
        // A null vote leaves just the year; otherwise the vote gets one decimal after a star, e.g.
        // year 2019 and vote 8.0 give "2019 ★ 8.0".
        holder.meta.text  = "${item.year}${item.vote?.let { " ★ ${"%.1f".format(it)}" } ?: ""}"

        Glide.with(holder.poster)
            .load(item.image?.let { "https://image.tmdb.org/t/p/w342$it" })
            .centerCrop()
            .placeholder(R.drawable.placeholder_media)
            .into(holder.poster)

        val checked = catalogMap[item.tmdbId]
        // Checks run in order, so an item flagged both upcoming and available shows EM BREVE.
        val state   = when {
            checked?.upcoming  == true -> STATE_UPCOMING
            checked?.available == true -> STATE_AVAILABLE
            checked?.requested == true -> STATE_CONFIRMED
            else                       -> stateMap[item.tmdbId] ?: STATE_DEFAULT
        }
        applyState(holder.solicitar, state)

        // The listener is set or cleared on every bind because holders are recycled; otherwise a
        // locked row could keep a clickable listener from an earlier item.
        when (state) {
            STATE_DEFAULT, STATE_PENDING -> {
                holder.solicitar.setOnClickListener {
                    // Já confirmado? não permite alterar
                    if ((stateMap[item.tmdbId] ?: STATE_DEFAULT) == STATE_CONFIRMED) return@setOnClickListener

                    // Desmarca qualquer outro PENDING
                    val prev = stateMap.entries.filter { it.value == STATE_PENDING && it.key != item.tmdbId }
                    prev.forEach { stateMap[it.key] = STATE_DEFAULT }
                    // The rebinds this triggers run after the listener returns, so they already
                    // see this row as pending and the others as default.
                    notifyItemRangeChanged(0, items.size)

                    // Marca este como pendente — utilizador pode escolher outro ainda
                    stateMap[item.tmdbId] = STATE_PENDING
                    // Updates the tapped badge at once instead of waiting for the rebind.
                    applyState(holder.solicitar, STATE_PENDING)
                    onSelect(item)
                }
            }
            else -> holder.solicitar.setOnClickListener(null) // bloqueado
        }
    }

    private fun applyState(btn: TextView, state: Int) {
        when (state) {
            STATE_PENDING -> {
                btn.text = "Solicitar"
                btn.setBackgroundResource(R.drawable.btn_solicitar_green)
                btn.setTextColor(Color.WHITE)
                btn.alpha = 1f
            }
            STATE_CONFIRMED -> {
                btn.text = "Solicitado ✓"
                btn.setBackgroundResource(R.drawable.btn_solicitar_green)
                btn.setTextColor(Color.WHITE)
                btn.alpha = 1f
            }
            STATE_UPCOMING -> {
                btn.text = "EM BREVE"
                btn.setBackgroundResource(R.drawable.chip_selected)
                btn.setTextColor(Color.WHITE)
                btn.alpha = 1f
            }
            STATE_AVAILABLE -> {
                btn.text = "No catálogo"
                btn.setBackgroundResource(R.drawable.btn_solicitar_green)
                btn.setTextColor(Color.WHITE)
                btn.alpha = 0.7f
            }
            else -> {
                btn.text = "Solicitar"
                btn.setBackgroundResource(R.drawable.btn_solicitar)
                btn.setTextColor(Color.LTGRAY)
                btn.alpha = 1f
            }
        }
    }

    fun applyCatalogCheck(map: Map<String, CatalogCheckItem>) {
        // String keys are parsed to ids, and keys that are not integers are skipped, e.g. "603" is
        // stored under 603.
        map.forEach { (k, item) -> k.toIntOrNull()?.let { catalogMap[it] = item } }
        notifyItemRangeChanged(0, items.size)
    }

    fun confirmRequest(tmdbId: Int) {
        // The badge shows "Solicitado ✓" only if the catalog data for this id has no true flag.
        stateMap[tmdbId] = STATE_CONFIRMED
        notifyItemRangeChanged(0, items.size)
    }

    // Volta todos os itens pendentes ao estado padrão
    fun cancelPending() {
        // A snapshot of the pending entries is taken before any value is written back.
        val prev = stateMap.entries.filter { it.value == STATE_PENDING }
        prev.forEach { stateMap[it.key] = STATE_DEFAULT }
        notifyItemRangeChanged(0, items.size)
    }
}
