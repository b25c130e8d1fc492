package com.tormevan.app.ui.downloads

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background delivery for offline progress. WorkManager replays the
 * [OfflineProgressSync] queue once a network connection is available and
 * retries with exponential backoff when the attempt fails.
 */
class ProgressSyncWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // With no token the work fails instead of retrying. Because the unique work has then
        // finished, the next saveLocal can enqueue a fresh request.
        val token = applicationContext
            .getSharedPreferences("tormevan_prefs", Context.MODE_PRIVATE)
            .getString("api_token", null)
            ?: return@withContext Result.failure()

        try {
            // A failed upload, or anything that escapes, triggers a retry.
            if (OfflineProgressSync.syncPending(applicationContext, token)) Result.success() else Result.retry()
        } catch (e: Exception) {
            Result.retry()
        }
    }

    companion object {
        private const val WORK_NAME = "progress_sync"

        /**
         * Schedule a delivery attempt. If one is already pending, it is kept
         * and no new request is enqueued.
         */
        fun schedule(context: Context) {
            // The request waits until a network connection is available.
            val request = OneTimeWorkRequest.Builder(ProgressSyncWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000L, TimeUnit.MILLISECONDS)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                request,
            )
        }

        /** Cancels any pending sync. */
        fun cancel(context: Context) {
            // Only delivery attempts stop; the stored queue stays as it is.
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
