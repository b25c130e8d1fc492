package com.tormevan.app.util

import android.content.Context

/**
 * Reads the stored API token from SharedPreferences, or null if none is saved.
 */
object TokenProvider {
    /**
     * Preferences are read on every call; nothing is cached in this object.
     */
    fun get(context: Context): String? =
        context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE)
            .getString(PrefsKeys.KEY_TOKEN, null)
}
