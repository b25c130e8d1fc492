package com.tormevan.app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.Media
import com.tormevan.app.databinding.ItemPostBinding

/** One horizontal row of the home screen: poster, title, year and rating, type and upcoming badges. */
class PostAdapter(
    private val items: List<Media>,
    private val onClick: (Media) -> Unit
) : RecyclerView.Adapter<PostAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemPostBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPostBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val b = holder.binding
        b.postTitle.text = item.title
        val isSeries = listOf("series", "serie", "tv", "show").any { item.type.equals(it, true) }
        b.tvTypeBadge.text = if (isSeries) "SÉRIE" else "FILME"
        val year = item.release_date?.take(4)
        val rating = item.vote_average?.let { "★ ${"%.1f".format(it)}" }
        b.postMeta.text = listOfNotNull(year, rating).joinToString("  ·  ")

        Glide.with(holder.itemView.context)
            .load(item.image)
            .placeholder(R.drawable.placeholder_media)
            .into(b.postImage)

        val upcoming = if (item.upcoming == 1) View.VISIBLE else View.GONE
        b.tvUpcomingBadge.visibility = upcoming
        b.viewUpcomingOverlay.visibility = upcoming

        b.root.setOnClickListener { onClick(item) }
    }
}
