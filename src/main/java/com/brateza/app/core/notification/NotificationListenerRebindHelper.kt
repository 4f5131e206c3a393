/*
 * Makes the system reconnect the notification listener service, but only when listener access is
 * already granted. It turns the component off and back on, then asks for a rebind.
 */
package com.brateza.app.core.notification

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService

object NotificationListenerRebindHelper {
    fun requestRebindIfNeeded(context: Context) {
        // Returns early without access, so the component's enabled state is left untouched.
        if (!NotificationListenerAccessChecker.isGranted(context)) {
            return
        }

        val componentName = ComponentName(
            context,
            SmartWindowNotificationListenerService::class.java
        )
        val packageManager = context.packageManager
        // Toggle the component off and on so the system drops and re-binds the listener.
        packageManager.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        // Re-enabling has to come after the disable; in the reverse order the service would stay
        // disabled. DONT_KILL_APP keeps the app process running during both changes.
        packageManager.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        // Asks the system to bind the listener component again after the toggle.
        NotificationListenerService.requestRebind(componentName)
    }
}
