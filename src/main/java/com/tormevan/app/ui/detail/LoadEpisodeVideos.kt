package com.tormevan.app.ui.detail

import com.tormevan.app.data.model.VideoItem

/**
 * Loads the videos (voices and sources) of one episode of this series.
 */
internal suspend fun SeriesDetailFragment.loadEpisodeVideos(episodeId: Int): Result<List<VideoItem>> =
    repository.getVideos(mediaId, episodeId)
