package com.tormevan.app.ui.player

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Picks the preferred video quality; hands the value (4K, FULLHD, HD or SD) to [onSelected]. */
class QualityBottomSheet(
    private val savedQuality: String,
    private val onSelected: (String) -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        sheet(requireContext(), "Qualidade de vídeo").apply {
            QUALITIES.forEach { (value, label) ->
                addView(option(context, label, value == savedQuality) {
                    onSelected(value)
                    dismiss()
                })
            }
        }

    companion object {
        /** Quality values as stored under video_quality, with their labels. */
        val QUALITIES = listOf("4K" to "4K", "FULLHD" to "Full HD", "HD" to "HD", "SD" to "SD")

        /** A dark vertical sheet with a title. */
        fun sheet(context: Context, title: String) = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#1E1E1E"))
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(header(context, title))
        }

        fun header(context: Context, title: String) = TextView(context).apply {
            text = title
            textSize = 16f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.WHITE)
            setPadding(0, (12 * resources.displayMetrics.density).toInt(), 0, 0)
        }

        /** One choice; the current one is marked with a check and shown in bold red. */
        fun option(context: Context, label: String, selected: Boolean, onClick: () -> Unit) = TextView(context).apply {
            text = if (selected) "✓  $label" else label
            textSize = 15f
            setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(if (selected) Color.parseColor("#E50914") else Color.parseColor("#DDDDDD"))
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            setOnClickListener { onClick() }
        }
    }
}
