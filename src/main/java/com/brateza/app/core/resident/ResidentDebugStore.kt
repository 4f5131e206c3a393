/*
 * Saves the reason and wall-clock time of the resident service's last start and last scheduled
 * restart, and reads all four values back as a ResidentDebugSnapshot. Both record methods go
 * through record, which writes one reason and timestamp pair, so each call overwrites only its own
 * pair and leaves the other untouched.
 */
package com.brateza.app.core.resident

import android.content.Context

/**
 * The last start and the last scheduled restart of the resident service, with their reasons, for
 * the diagnostics shown in settings.
 */
data class ResidentDebugSnapshot(
    val lastStartReason: String,
    val lastStartTimestamp: Long,
    val lastScheduledRestartReason: String,
    val lastScheduledRestartTimestamp: Long,
)

/**
 * Kept in its own SharedPreferences file; timestamps are wall-clock milliseconds, 0 when nothing
 * was recorded yet.
 */
object ResidentDebugStore {
    private const val PREFERENCES_NAME = "resident_debug"
    private const val KEY_LAST_START_REASON = "last_start_reason"
    private const val KEY_LAST_START_TIMESTAMP = "last_start_timestamp"
    private const val KEY_LAST_RESTART_REASON = "last_scheduled_restart_reason"
    private const val KEY_LAST_RESTART_TIMESTAMP = "last_scheduled_restart_timestamp"

    fun recordStart(context: Context, reason: String) {
        record(context, KEY_LAST_START_REASON, KEY_LAST_START_TIMESTAMP, reason)
    }

    fun recordScheduledRestart(context: Context, reason: String) {
        record(context, KEY_LAST_RESTART_REASON, KEY_LAST_RESTART_TIMESTAMP, reason)
    }

    /**
     * Missing keys read as an empty reason and 0, which is how "never recorded" looks to callers.
     */
    fun snapshot(context: Context): ResidentDebugSnapshot {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        return ResidentDebugSnapshot(
            lastStartReason = preferences.getString(KEY_LAST_START_REASON, "").orEmpty(),
            lastStartTimestamp = preferences.getLong(KEY_LAST_START_TIMESTAMP, 0L),
            lastScheduledRestartReason = preferences.getString(KEY_LAST_RESTART_REASON, "").orEmpty(),
            lastScheduledRestartTimestamp = preferences.getLong(KEY_LAST_RESTART_TIMESTAMP, 0L),
        )
    }

    /**
     * Both keys go into one editor, so the pair changes together. apply updates the in-memory
     * preferences at once and writes the file in the background.
     */
    private fun record(context: Context, reasonKey: String, timestampKey: String, reason: String) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(reasonKey, reason)
            .putLong(timestampKey, System.currentTimeMillis())
            .apply()
    }
}
