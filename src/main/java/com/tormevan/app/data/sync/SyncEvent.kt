package com.tormevan.app.data.sync

/**
 * Representa um evento de sincronização incremental.
 * Contém as alterações que precisam ser refletidas na UI.
 */
data class SyncEvent(
    val hasChanges:      Boolean,
    val deletedMovies:   List<Int> = emptyList(),
    val deletedSeries:   List<Int> = emptyList(),
    val updatedMovies:   List<Int> = emptyList(),
    val updatedSeries:   List<Int> = emptyList()
)
