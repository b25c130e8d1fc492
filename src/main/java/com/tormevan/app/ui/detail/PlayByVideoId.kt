/*
 * Plays a resumed episode by id, first finding the episode after it and a display name for
 * playEpisodeById.
 */
package com.tormevan.app.ui.detail

import com.tormevan.app.data.model.ContinueItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SeriesDetailFragment.playByVideoId(seasonId: Int?, ci: ContinueItem, title: String, epId: Int) {
    // Fetch the season's episodes only when the episode isn't in the loaded list
    val allEpisodes = if (seasonId != null && currentEpisodes.none { it.id == epId }) {
        val epResult = withContext(Dispatchers.IO) { playByVideoEpisodesResult(seasonId) }
        // If the fetch fails, the loaded list is used instead, so nextEp may be null.
        epResult.getOrNull() ?: currentEpisodes
    } else {
        currentEpisodes
    }
    val idx = allEpisodes.indexOfFirst { it.id == epId }
    val nextEp = if (idx >= 0 && idx + 1 < allEpisodes.size) allEpisodes[idx + 1] else null
    // If episodeTitle is null, "Show · Ep 3" with seriesTitle "Show" becomes "Ep 3".
    val epName = ci.episodeTitle ?: title.removePrefix("$seriesTitle \u00B7 ")
    playEpisodeById(epId, epName, nextEp)
}
