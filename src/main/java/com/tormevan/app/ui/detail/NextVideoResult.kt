/*
 * Requests videos for the given next episode under the fragment's current mediaId.
 */
package com.tormevan.app.ui.detail

import com.tormevan.app.data.model.Episode

internal suspend fun SeriesDetailFragment.nextVideoResult(nextEp: Episode) =
    repository.getVideos(mediaId, nextEp.id)
