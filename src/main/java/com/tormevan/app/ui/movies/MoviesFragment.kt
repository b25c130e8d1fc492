package com.tormevan.app.ui.movies

import com.tormevan.app.R
import com.tormevan.app.data.sync.SyncEvent
import com.tormevan.app.ui.series.SeriesFragment

/** The movies tab: the series tab's screen, paged from the movie catalog. */
class MoviesFragment : SeriesFragment() {
    override val layoutId = R.layout.fragment_movies
    override suspend fun fetchPage(page: Int, genre: String?, yearFrom: Int?, yearTo: Int?, sort: String?) =
        repository.getMovies(page, genre, yearFrom, yearTo, sort)
    override fun deletedIds(event: SyncEvent) = event.deletedMovies
    override fun updatedIds(event: SyncEvent) = event.updatedMovies
}
