/*
 * Fetches season episodes for playByVideoId, which calls it on Dispatchers.IO.
 */
package com.tormevan.app.ui.detail

internal suspend fun SeriesDetailFragment.playByVideoEpisodesResult(seasonId: Int) =
    repository.getEpisodes(seasonId)
