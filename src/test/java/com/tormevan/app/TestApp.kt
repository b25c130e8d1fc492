package com.tormevan.app

import android.app.Application
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp

/**
 * The tests' Application. Robolectric starts no ContentProvider, so it does the host's part that
 * the manifest's providers would: WorkManager and Firebase.
 */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        FirebaseApp.initializeApp(this)
    }
}
