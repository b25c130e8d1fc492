package com.tormevan.app.ui.player

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.FileDataSource

/**
 * Reads a video that DownloadService stored in the app's files. PlayerActivity hands it the
 * downloaded file's file:// URI for offline playback.
 */
class XtrDataSource : DataSource by FileDataSource() {
    companion object {
        class Factory : DataSource.Factory {
            override fun createDataSource(): DataSource = XtrDataSource()
        }
    }
}
