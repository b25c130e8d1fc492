/*
 * Shows downloaded videos in a RecyclerView by merging the stored item list with a map of active
 * downloads keyed by videoId. Each bind checks whether the item's videoId has an entry in that
 * map. If it does, the row gets a progress bar plus speed, time and byte counters. If not, the row
 * shows the file size, the expiry notice and a playback bar whose value is read on a background
 * coroutine. Edit mode swaps the overflow menu for a checkmark and collects item ids in a set.
 * Deleting calls onDelete first, then removes the item from the list passed in by the caller,
 * which the adapter changes in place.
 */
package com.tormevan.app.ui.downloads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.util.FormatUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * items is the caller's own list: deleteSelected and the popup menu remove entries from it
 * directly. activeDownloads is replaced as a whole through updateActiveDownloads.
 */
class DownloadAdapter(
    private val items: MutableList<DownloadItem>,
    private var editMode: Boolean,
    private val onPlay: (DownloadItem) -> Unit,
    private val onDelete: (DownloadItem) -> Unit,
    private val onSelected: () -> Unit,
    private var activeDownloads: Map<Int, DownloadQueue.ActiveDownload> = emptyMap()
) : RecyclerView.Adapter<DownloadAdapter.VH>() {

    /**
     * Selection is keyed by DownloadItem.id rather than adapter position. It is emptied when edit
     * mode is turned off and after deleteSelected.
     */
    private val selected = mutableSetOf<String>() // ids selecionados

    /**
     * Only rows whose videoId is a key in the old or the new map are notified, so a finished
     * download is rebound too. The "progress" payload still leads to a full bind, because only the
     * two-argument onBindViewHolder is overridden.
     */
    fun updateActiveDownloads(active: Map<Int, DownloadQueue.ActiveDownload>) {
        val previous = activeDownloads
        activeDownloads = active
        // For example, if the old map holds videoId 5 and the new one holds 7, only the rows for 5
        // and 7 are notified. Each call scans every item once.
        items.forEachIndexed { i, item ->
            if (active.containsKey(item.videoId) || previous.containsKey(item.videoId)) notifyItemChanged(i, "progress")
        }
    }

    fun getSelectedCount() = selected.size

    /**
     * Every row switches between checkmark and overflow icon, so the whole list is rebound.
     * Leaving edit mode also discards the selection.
     */
    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        if (!enabled) selected.clear()
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<DownloadItem> = items.filter { selected.contains(it.id) }

    fun deleteSelected() {
        // The matches are copied before the callbacks run, so onDelete sees each selected item
        // while it is still in the list. The set form is what removeAll takes.
        val toRemove = items.filter { selected.contains(it.id) }
        toRemove.forEach { onDelete(it) }
        items.removeAll(toRemove.toSet())
        selected.clear()
        notifyDataSetChanged()
    }

    /**
     * Looks up every child view once per inflated row. Recycled holders reuse these references
     * across binds.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivThumb: ImageView         = view.findViewById(R.id.ivThumb)
        val tvTitle: TextView          = view.findViewById(R.id.tvTitle)
        val tvSub: TextView            = view.findViewById(R.id.tvSubtitle)
        val tvSize: TextView           = view.findViewById(R.id.tvFileSize)
        val tvQuality: TextView        = view.findViewById(R.id.tvQuality)
        val tvExpiry: TextView         = view.findViewById(R.id.tvExpiry)
        val ivCheck: ImageView         = view.findViewById(R.id.ivCheck)
        val ivMore: ImageView          = view.findViewById(R.id.ivMore)
        val ivStatusIcon: ImageView    = view.findViewById(R.id.ivStatusIcon)
        val frameProgress: View        = view.findViewById(R.id.frameProgress)
        val viewProgressBar: View      = view.findViewById(R.id.viewProgressBar)
        // Progresso de reprodução
        val viewPlayProgressTrack: View = view.findViewById(R.id.viewPlayProgressTrack)
        val viewPlayProgressBar: View   = view.findViewById(R.id.viewPlayProgressBar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_download, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // A null value here means the item is not downloading; that single check decides the
        // expiry, status and playback branches below.
        val active = activeDownloads[item.videoId]

        Glide.with(holder.ivThumb).load(item.thumbUrl).centerCrop()
            .placeholder(R.drawable.rounded_media_bg).into(holder.ivThumb)

        holder.tvTitle.text = item.title

        // Montar linha de info
        val subParts = mutableListOf<String>()
        if (item.seriesTitle.isNotEmpty()) subParts.add(item.seriesTitle)
        // item.subtitle pode já ser "T2 E17 - Título" — não adicionar seasonIndex de novo
        val subtitleAlreadyHasSeason = item.subtitle.matches(Regex("^T\\d+.*"))
        // For example, seriesTitle "Show", seasonIndex 2 and subtitle "E3" give "Show · T2 · E3".
        // A subtitle of "T2 E3" matches the regex, so no second T2 is added.
        if (item.seasonIndex > 0 && !subtitleAlreadyHasSeason) subParts.add("T${item.seasonIndex}")
        if (item.subtitle.isNotEmpty()) subParts.add(item.subtitle)
        val subLine = subParts.joinToString(" · ")
        holder.tvSub.text = if (subLine.isEmpty()) item.subtitle else subLine

        if (active != null) {
            holder.tvExpiry.visibility = View.GONE
        } else if (item.expiresAt > 0L) {
            // Integer division truncates toward zero, so 36 hours left gives 1 ("Expira amanhã").
            // A date already past gives 0 or less ("Expira hoje"). Above 7 days the view stays
            // visible with empty text, and two days or fewer turns it red.
            val daysLeft = ((item.expiresAt - System.currentTimeMillis()) / 86_400_000L).toInt()
            holder.tvExpiry.visibility = View.VISIBLE
            holder.tvExpiry.text = when {
                daysLeft <= 0  -> "Expira hoje"
                daysLeft == 1  -> "Expira amanhã"
                daysLeft <= 7  -> "Expira em $daysLeft dias"
                else           -> ""
            }
            holder.tvExpiry.setTextColor(
                if (daysLeft <= 2) android.graphics.Color.parseColor("#FF5252")
                else android.graphics.Color.parseColor("#888888")
            )
        } else {
            holder.tvExpiry.visibility = View.GONE
        }
        holder.tvQuality.text = item.quality

        if (active != null) {
            // ── Download em progresso ────────────────────────────────────
            holder.frameProgress.visibility = View.VISIBLE
            holder.ivStatusIcon.visibility = View.VISIBLE

            // The value is clamped to 0..100 so the bar can never grow wider than its frame.
            val pct = active.progress.coerceIn(0, 100)
            // largura relativa à frame de progresso
            holder.frameProgress.post {
                val parentWidth = holder.frameProgress.width
                if (parentWidth > 0) {
                    val params = holder.viewProgressBar.layoutParams
                    params.width = parentWidth * pct / 100
                    holder.viewProgressBar.layoutParams = params
                    holder.viewProgressBar.requestLayout()
                }
            }

            val speedTxt = when {
                // Speeds of 1000 KB/s or more switch to MB with one decimal, so 2500 becomes "2.5
                // MB/s". The decimal separator follows the default locale.
                active.speedKbps >= 1000 -> " • ${"%.1f".format(active.speedKbps / 1000.0)} MB/s"
                active.speedKbps > 0     -> " • ${active.speedKbps} KB/s"
                else                     -> ""
            }
            val timeTxt = when {
                // 125 seconds becomes "2:05" and 3725 becomes "1h02m". Zero or negative values add
                // nothing.
                active.remainingSecs in 1..3599 -> {
                    val m = active.remainingSecs / 60
                    val s = active.remainingSecs % 60
                    " • ${m}:${s.toString().padStart(2, '0')}"
                }
                active.remainingSecs >= 3600 -> {
                    val h = active.remainingSecs / 3600
                    val m = (active.remainingSecs % 3600) / 60
                    " • ${h}h${m.toString().padStart(2, '0')}m"
                }
                else -> ""
            }
            // A total of 0 is treated as an unknown size, so the byte counter is left out.
            val dlTxt = if (active.total > 0)
                " • ${formatSize(active.downloaded)}/${formatSize(active.total)}" else ""

            // The parts join into text such as "40% • 2.5 MB/s • 2:05" followed by the byte
            // counter.
            holder.tvSize.text = "${pct}%$speedTxt$timeTxt$dlTxt"
            holder.tvSize.setTextColor(android.graphics.Color.parseColor("#AAAAAA"))
            holder.ivStatusIcon.setImageResource(R.drawable.ic_download)
            holder.ivStatusIcon.setColorFilter(android.graphics.Color.parseColor("#AAAAAA"))

        } else {
            // ── Download concluído ───────────────────────────────────────
            holder.frameProgress.visibility = View.GONE
            holder.ivStatusIcon.visibility = View.VISIBLE

            holder.tvSize.text = formatSize(item.fileSizeBytes)
            holder.tvSize.setTextColor(android.graphics.Color.parseColor("#4CAF50"))
            holder.ivStatusIcon.setImageResource(R.drawable.ic_download)
            holder.ivStatusIcon.setColorFilter(android.graphics.Color.parseColor("#4CAF50"))
        }

        // ── Barra de progresso de reprodução ─────────────────────────────────
        if (active == null) {
            // Playback progress is shown only on finished rows; downloading rows hide it in the
            // branch below.
            loadPlayProgress(holder, item)
        } else {
            // Se está baixando, esconder barra de reprodução (já tem barra de download)
            holder.viewPlayProgressTrack.visibility = View.GONE
            holder.viewPlayProgressBar.visibility = View.GONE
        }

        // Modo edição
        if (editMode) {
            holder.ivCheck.visibility = View.VISIBLE
            holder.ivMore.visibility = View.GONE
            // isSelected is captured at bind time. The click toggles it and then rebinds the row,
            // which captures the new state before the next click.
            val isSelected = selected.contains(item.id)
            holder.ivCheck.setImageResource(
                if (isSelected) R.drawable.ic_check_circle
                else R.drawable.ic_check_circle_empty
            )
            holder.itemView.setOnClickListener {
                if (isSelected) selected.remove(item.id) else selected.add(item.id)
                notifyItemChanged(position)
                // Lets the host refresh whatever reads getSelectedCount.
                onSelected()
            }
        } else {
            holder.ivCheck.visibility = View.GONE
            holder.ivMore.visibility = View.VISIBLE
            // Listeners are set again on every bind because holders are recycled between items and
            // modes.
            holder.itemView.setOnClickListener { onPlay(item) }
            holder.ivMore.setOnClickListener { showDeleteMenu(holder.ivMore, item) }
        }
    }

    private fun loadPlayProgress(holder: VH, item: DownloadItem) {
        // A new IO scope is started for each bind. The value is read off the main thread and then
        // applied on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val fraction = OfflineProgressSync.loadFraction(
                holder.itemView.context, item.videoId
            )
            withContext(Dispatchers.Main) {
                // A holder rebound to another item meanwhile is left to that item's own load.
                if (items.getOrNull(holder.bindingAdapterPosition) != item) return@withContext
                if (fraction != null && fraction > 0f) {
                    holder.viewPlayProgressTrack.visibility = View.VISIBLE
                    holder.viewPlayProgressBar.visibility = View.VISIBLE
                    // Ajustar largura da barra proporcionalmente
                    holder.viewPlayProgressTrack.post {
                        val totalWidth = holder.viewPlayProgressTrack.width
                        if (totalWidth > 0) {
                            val lp = holder.viewPlayProgressBar.layoutParams
                            // The fraction scales the track's measured width, so 0.25 of a 400px
                            // track gives 100px.
                            lp.width = (totalWidth * fraction).toInt()
                            holder.viewPlayProgressBar.layoutParams = lp
                        }
                    }
                } else {
                    // A missing or zero fraction hides both the track and the bar.
                    holder.viewPlayProgressTrack.visibility = View.GONE
                    holder.viewPlayProgressBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A one-entry popup. Choosing it calls onDelete, removes the item from the shared list and
     * rebinds everything.
     */
    private fun showDeleteMenu(anchor: View, item: DownloadItem) {
        val popup = PopupMenu(anchor.context, anchor)
        popup.menu.add("Excluir download")
        popup.setOnMenuItemClickListener {
            onDelete(item)
            items.remove(item)
            notifyDataSetChanged()
            true
        }
        popup.show()
    }

    /**
     * Used by both the in-progress byte counter and the finished size label.
     */
    private fun formatSize(bytes: Long) = FormatUtils.formatSize(bytes)
}
