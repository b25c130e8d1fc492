package com.tormevan.app.ui.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormevan.app.R
import com.tormevan.app.data.model.LiveChannel
import com.tormevan.app.databinding.ItemLiveChannelBinding

/** Channel list of the live TV screen: logo, name and current programme; the playing one stands out. */
class LiveChannelAdapter(
    private var channels: List<LiveChannel>,
    private var selectedId: Int,
    private val onClick: (LiveChannel) -> Unit
) : RecyclerView.Adapter<LiveChannelAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemLiveChannelBinding) : RecyclerView.ViewHolder(binding.root)

    fun setSelected(id: Int) {
        selectedId = id
        notifyDataSetChanged()
    }

    fun updateList(list: List<LiveChannel>) {
        channels = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemLiveChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = channels.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = channels[position]
        val b = holder.binding
        b.tvChannelName.text = channel.name
        b.tvCurrentProgram.text = channel.currentProgram ?: ""
        Glide.with(holder.itemView.context)
            .load(channel.logo)
            .placeholder(R.drawable.bg_channel_logo)
            .into(b.ivChannelLogo)
        b.itemRoot.setBackgroundResource(if (channel.id == selectedId) R.drawable.bg_channel_selected else 0)
        b.itemRoot.setOnClickListener { onClick(channel) }
    }
}
