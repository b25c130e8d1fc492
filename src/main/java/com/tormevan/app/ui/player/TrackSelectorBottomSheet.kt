package com.tormevan.app.ui.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tormevan.app.ui.player.QualityBottomSheet.Companion.header
import com.tormevan.app.ui.player.QualityBottomSheet.Companion.option
import com.tormevan.app.ui.player.QualityBottomSheet.Companion.sheet

/**
 * The player's settings sheet: video quality (limits the player's video size and hands the choice
 * to [onQualitySelected]), and the audio and subtitle tracks of [currentTracks].
 */
class TrackSelectorBottomSheet(
    private val currentTracks: Tracks,
    private val player: Player,
    private val currentQuality: String,
    private val onQualitySelected: (String) -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val content = sheet(ctx, "Qualidade")
        QualityBottomSheet.QUALITIES.forEach { (value, label) ->
            content.addView(option(ctx, label, value == currentQuality) {
                val (w, h) = maxSize(value)
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setMaxVideoSize(w, h)
                    .build()
                onQualitySelected(value)
                dismiss()
            })
        }
        addTrackOptions(content, C.TRACK_TYPE_AUDIO, "Áudio")
        addTrackOptions(content, C.TRACK_TYPE_TEXT, "Legendas")
        return ScrollView(ctx).apply { addView(content) }
    }

    private fun addTrackOptions(content: ViewGroup, type: Int, title: String) {
        val groups = currentTracks.groups.filter { it.type == type && it.isSupported }
        if (groups.isEmpty()) return
        val ctx = requireContext()
        content.addView(header(ctx, title))
        if (type == C.TRACK_TYPE_TEXT) {
            val off = player.trackSelectionParameters.disabledTrackTypes.contains(type)
            content.addView(option(ctx, "Desativadas", off) {
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(type, true)
                    .build()
                dismiss()
            })
        }
        groups.forEach { group ->
            for (i in 0 until group.length) {
                val format = group.getTrackFormat(i)
                val label = format.label ?: format.language ?: "Faixa ${i + 1}"
                content.addView(option(ctx, label, group.isTrackSelected(i)) {
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .setTrackTypeDisabled(type, false)
                        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                        .build()
                    dismiss()
                })
            }
        }
    }

    /** Largest video size each quality allows. */
    private fun maxSize(quality: String) = when (quality) {
        "4K" -> 3840 to 2160
        "HD" -> 1280 to 720
        "SD" -> 854 to 480
        else -> 1920 to 1080
    }
}
