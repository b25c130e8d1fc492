/*
 * Shows a changeable media catalog as a grid, where each cell gets a title, a series or movie
 * badge, a year and rating line, a Glide poster and an upcoming marker. The adapter keeps its own
 * list. appendItems, updateItems, removeById and addOrUpdate each change that list and then send
 * the matching RecyclerView notification, so the positions the view sees stay in step with the
 * data. A click hands the bound Media to onClick.
 */
package com.tormevan.app.ui.catalog

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.Media
import com.tormevan.app.databinding.ItemMediaGridBinding

class GridMediaAdapter(
    items: List<Media> = emptyList(),
    private val onClick: (Media) -> Unit
) : RecyclerView.Adapter<GridMediaAdapter.ViewHolder>() {

    /**
     * Copied into a private mutable list, so later edits stay inside the adapter and never touch
     * the caller's list.
     */
    private val items: MutableList<Media> = items.toMutableList()

    fun appendItems(newItems: List<Media>) {
        val start = items.size
        items.addAll(newItems)
        // New rows start at the old size: 10 items plus 5 new ones notify positions 10 to 14.
        notifyItemRangeInserted(start, newItems.size)
    }

    fun updateItems(newItems: List<Media>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /** Remove um item do catálogo pelo id, animando a saída na grade. */
    fun removeById(id: Int) {
        Log.d(
            "TormevanFCM",
            "removeById: buscando id=$id em ${items.size} itens, ids=${items.take(5).map { it.id }}"
        )
        // Only the first item with this id is removed; when none matches, nothing changes and no
        // notification is sent.
        val idx = items.indexOfFirst { it.id == id }
        if (idx == -1) return
        items.removeAt(idx)
        notifyItemRemoved(idx)
    }

    /** Insere [media] no topo se ainda não está no catálogo; caso contrário atualiza in-place. */
    fun addOrUpdate(media: Media): Boolean {
        val idx = items.indexOfFirst { it.id == media.id }
        if (idx != -1) {
            items[idx] = media
            notifyItemChanged(idx)
            return false // item já existia
        }
        // Inserting at 0 moves every existing row down by one, which notifyItemInserted(0)
        // reports; only this path returns true.
        items.add(0, media)
        notifyItemInserted(0)
        return true // novo item adicionado ao catálogo
    }

    inner class ViewHolder(val binding: ItemMediaGridBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMediaGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.binding.tvTitle.text = item.title

        // Case-insensitive match on four type values; any other value gets the movie badge.
        val isSeries = item.type.equals("series", true) ||
            item.type.equals("serie", true) ||
            item.type.equals("tv", true) ||
            item.type.equals("show", true)
        holder.binding.tvTypeBadge.text = if (isSeries) "SÉRIE" else "FILME"

        // A date such as "2021-05-03" gives "2021", and the rating is rounded to one decimal,
        // giving a line like "2021  ·  ★ 7.3"; with neither part present the line is empty.
        val year   = item.release_date?.take(4)
        val rating = item.vote_average?.let { "★ ${"%.1f".format(it)}" }
        holder.binding.tvMeta.text = listOfNotNull(year, rating).joinToString("  ·  ")

        Glide.with(holder.itemView.context)
            .load(item.image)
            .placeholder(R.drawable.placeholder_media)
            .into(holder.binding.ivPoster)

        // Upcoming: mostra overlay e badge
        if (item.upcoming == 1) {
            // Both branches set visibility, because a recycled holder would otherwise keep the
            // badge state of its previous item.
            holder.binding.tvUpcomingBadge.visibility = View.VISIBLE
            holder.binding.viewUpcomingOverlay.visibility = View.VISIBLE
        } else {
            holder.binding.tvUpcomingBadge.visibility = View.GONE
            holder.binding.viewUpcomingOverlay.visibility = View.GONE
        }

        // The listener captures the item bound here, so a click reports that Media until the row
        // is bound again.
        holder.binding.root.setOnClickListener {
            onClick(item)
        }
    }
}
