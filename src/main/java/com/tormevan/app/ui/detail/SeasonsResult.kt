/*
 * Fetches the season list for the fragment's current mediaId from the repository.
 */
package com.tormevan.app.ui.detail

internal suspend fun SeriesDetailFragment.seasonsResult() = repository.getSeasons(mediaId)
