package com.tormevan.app.ui.live

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tormevan.app.R
import com.tormevan.app.databinding.ItemLiveCategoryBinding

/** Category chips of the live TV screen; the selected one is highlighted. */
class LiveCategoryAdapter(
    private val categories: List<String>,
    private var selected: String,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<LiveCategoryAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemLiveCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    fun setSelected(category: String) {
        selected = category
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemLiveCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        val isSelected = category == selected
        holder.binding.tvCategory.apply {
            text = category
            setBackgroundResource(if (isSelected) R.drawable.chip_selected else R.drawable.chip_unselected)
            setTextColor(if (isSelected) Color.WHITE else Color.parseColor("#CCCCCC"))
            setOnClickListener { onClick(category) }
        }
    }
}
