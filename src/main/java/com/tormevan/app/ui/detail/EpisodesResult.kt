/*
 * Fetches a season's episodes from the fragment's repository by season id.
 */
package com.tormevan.app.ui.detail

internal suspend fun SeriesDetailFragment.episodesResult(seasonId: Int) =
    repository.getEpisodes(seasonId)
