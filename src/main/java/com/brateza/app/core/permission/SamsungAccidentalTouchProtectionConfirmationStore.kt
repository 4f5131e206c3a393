/*
 * Stores whether the user has confirmed turning off Samsung's accidental touch protection, as one
 * boolean in shared preferences.
 */
package com.brateza.app.core.permission

import android.content.Context

object SamsungAccidentalTouchProtectionConfirmationStore {
    /**
     * Same preferences file as SamsungCallDisplayConfirmationStore, so both confirmations share
     * one file under different keys.
     */
    private const val PREFERENCES_NAME = "samsung_permission_confirmations"
    private const val KEY_ACCIDENTAL_TOUCH_DISABLED = "accidental_touch_disabled"

    /**
     * Returns false until confirmDisabled has run, and again after clearConfirmation.
     */
    fun isConfirmed(context: Context): Boolean {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_ACCIDENTAL_TOUCH_DISABLED, false)
    }

    fun confirmDisabled(context: Context) {
        // apply writes in memory at once and to disk in the background, so a later isConfirmed
        // sees true straight away.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_ACCIDENTAL_TOUCH_DISABLED, true)
            .apply()
    }

    fun clearConfirmation(context: Context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_ACCIDENTAL_TOUCH_DISABLED)
            .apply()
    }
}
