/*
 * Stores whether the user has confirmed that Samsung call display is set to full screen, as one
 * boolean in shared preferences.
 */
package com.brateza.app.core.permission

import android.content.Context

object SamsungCallDisplayConfirmationStore {
    private const val PREFERENCES_NAME = "samsung_permission_confirmations"
    private const val KEY_CALL_DISPLAY_FULL_SCREEN = "call_display_full_screen"

    /**
     * A missing key means not confirmed, so this returns false by default.
     */
    fun isConfirmed(context: Context): Boolean {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_CALL_DISPLAY_FULL_SCREEN, false)
    }

    fun confirmEnabled(context: Context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_CALL_DISPLAY_FULL_SCREEN, true)
            .apply()
    }

    /**
     * Removing the key rather than writing false gives the same result here, because a missing key
     * already reads as false.
     */
    fun clearConfirmation(context: Context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_CALL_DISPLAY_FULL_SCREEN)
            .apply()
    }
}
