/*
 * Deletes expired downloads in the background through DownloadStorage.deleteExpired, once per day.
 * Scheduling uses a unique name with KEEP, so repeated schedule calls leave an already-enqueued
 * job and its timing unchanged.
 */
package com.tormevan.app.ui.downloads

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class ExpiredDownloadsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        DownloadStorage.deleteExpired(applicationContext)
        // Always reports success, so WorkManager never retries a run.
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "expired_downloads_cleanup"

        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<ExpiredDownloadsWorker>(1, TimeUnit.DAYS).build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }
    }
}
