/*
 * Suspending alias that delegates straight to the fragment's loadContinueProgress call.
 */
package com.tormevan.app.ui.detail

internal suspend fun SeriesDetailFragment.loadContinueItem() = loadContinueProgress()
