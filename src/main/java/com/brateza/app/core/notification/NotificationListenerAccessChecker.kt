package com.brateza.app.core.notification

import android.content.Context
import android.provider.Settings

/**
 * Reads notification-listener access for this app.
 */
object NotificationListenerAccessChecker {
    /**
     * Returns true when the system's enabled-listener setting mentions this app's package.
     */
    fun isGranted(context: Context): Boolean {
        // A missing setting becomes an empty string, so the check returns false.
        val enabledListeners = Settings.Secure.getString(
            context.contentResolver,
            "enabled_notification_listeners"
        ).orEmpty()
        // This is a substring match on the whole setting, not a parse of component names.
        return enabledListeners.contains(context.packageName, ignoreCase = true)
    }
}
