/*
 * Lists a fixed set of media, binding each row with its title, a movie or series label, an
 * optional rating and a Glide poster, and passes the tapped Media to onClick. The list is given at
 * construction and the adapter offers no way to change it.
 */
package com.tormevan.app.ui.catalog

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.Media
import com.tormevan.app.databinding.ItemMediaBinding

class MediaAdapter(
    private val items: List<Media>,
    private val onClick: (Media) -> Unit
) : RecyclerView.Adapter<MediaAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemMediaBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.binding.tvTitle.text = item.title
        // Only the exact, case-sensitive value "movie" shows Filme; every other type, whatever its
        // casing, is labelled Serie.
        holder.binding.tvType.text = if (item.type == "movie") "Filme" else "Serie"
        // Falls back to an empty string, so a recycled row does not keep the rating of a previous
        // item.
        holder.binding.tvRating.text = item.vote_average?.let { "\u2605 ${"%.1f".format(it)}" } ?: ""

        Glide.with(holder.itemView.context)
            .load(item.image)
            .placeholder(R.drawable.placeholder_media)
            .into(holder.binding.ivPoster)

        holder.itemView.setOnClickListener {
            onClick(item)
        }
    }

    override fun getItemCount() = items.size
}
