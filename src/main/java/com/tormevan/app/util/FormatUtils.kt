/*
 * Formats byte counts as GB, MB or KB labels and parses minute runtimes into seconds, returning an
 * empty string or null on unusable input.
 */
package com.tormevan.app.util

object FormatUtils {

    fun formatSize(bytes: Long): String =
        when {
            bytes >= 1_073_741_824L -> String.format("%.1f GB", bytes / 1_073_741_824.0)
            bytes >= 1_048_576L     -> String.format("%.0f MB", bytes / 1_048_576.0)
            bytes > 0L              -> String.format("%.0f KB", bytes / 1024.0)
            else                    -> ""
        }

    fun parseRuntimeSeconds(runtime: String?): Int? {
        if (runtime == null || runtime.isBlank()) return null
        // Strips every "min", so "95 min" gives 95, then 5700 seconds.
        val mins = runtime.replace("min", "").trim().toIntOrNull()
        return if (mins != null && mins > 0) mins * 60 else null
    }
}
