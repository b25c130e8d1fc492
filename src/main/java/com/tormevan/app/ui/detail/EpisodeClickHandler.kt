package com.tormevan.app.ui.detail

import com.tormevan.app.data.model.Episode

/** Plays the clicked episode and hands over the one after it as the next episode. */
internal class EpisodeClickHandler(
    private val episodes: List<Episode>,
    private val fragment: SeriesDetailFragment
) : (Episode) -> Unit {
    override fun invoke(ep: Episode) {
        val idx = episodes.indexOf(ep)
        // Equality-based lookup; an episode not in the list, or the last one, gets no next
        // episode.
        val next = if (idx >= 0 && idx + 1 < episodes.size) episodes[idx + 1] else null
        // A null title falls back to "Ep. <titleNumber>".
        fragment.playEpisodeById(ep.id, ep.title ?: "Ep. ${ep.titleNumber}", next)
    }
}
