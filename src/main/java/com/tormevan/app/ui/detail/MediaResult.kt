/*
 * Fetches the media record for the fragment's current mediaId from the repository.
 */
package com.tormevan.app.ui.detail

internal suspend fun SeriesDetailFragment.mediaResult() = repository.getMedia(mediaId)
