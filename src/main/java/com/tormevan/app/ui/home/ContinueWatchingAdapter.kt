package com.tormevan.app.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.ContinueItem
import com.tormevan.app.databinding.ItemContinueWatchingBinding

/** The "continue watching" row: thumb, title, season and episode, and the watched share. */
class ContinueWatchingAdapter(
    private val items: List<ContinueItem>,
    private val onClick: (ContinueItem) -> Unit
) : RecyclerView.Adapter<ContinueWatchingAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemContinueWatchingBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemContinueWatchingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val b = holder.binding
        b.tvTitle.text = item.title
        val isSeries = item.seriePostId != null || item.type.equals("serie", true) || item.type.equals("series", true)
        b.tvBadge.text = if (isSeries) "SÉRIE" else "FILME"
        // "T2 · E5 · Title" for an episode; a movie has no subtitle.
        b.tvSubtitle.text = if (isSeries) listOfNotNull(
            item.seasonNumber?.let { "T$it" }, item.episodeNumber?.let { "E$it" }, item.episodeTitle
        ).joinToString(" · ") else ""

        Glide.with(holder.itemView.context)
            .load(item.image)
            .placeholder(R.drawable.placeholder_media)
            .centerCrop()
            .into(b.ivThumb)

        // Bar width is the watched share of the track, set once the track has its width.
        val fraction = if (item.durationSeconds > 0)
            (item.positionSeconds.toFloat() / item.durationSeconds).coerceIn(0f, 1f) else 0f
        b.viewProgressTrack.post {
            b.viewProgressBar.layoutParams = b.viewProgressBar.layoutParams.also {
                it.width = (b.viewProgressTrack.width * fraction).toInt()
            }
        }

        b.root.setOnClickListener { onClick(item) }
    }
}
