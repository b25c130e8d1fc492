/*
 * Names the SharedPreferences file and token key that TokenProvider reads.
 */
package com.tormevan.app.util

object PrefsKeys {
    const val PREFS_NAME = "tormevan_prefs"
    const val KEY_TOKEN  = "api_token"
}
