/*
 * Builds a PermissionStatus snapshot by querying system settings, granted runtime permissions,
 * connectivity and the power manager each time it is called. Nothing is cached, so callers get
 * fresh values on every call but pay for every system query each time.
 */
package com.brateza.app.core.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PermissionStatusChecker @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Each flag is read once per call, in argument order, and the snapshot does not update if the
     * user changes a setting later.
     */
    fun currentStatus(): PermissionStatus {
        // Computed once and reused for both Samsung flags; on other devices those flags are forced
        // true and their helpers are never called.
        val samsungDevice = isSamsungDevice()
        return PermissionStatus(
            isNetworkAvailable = isNetworkAvailable(),
            isOverlayGranted = Settings.canDrawOverlays(context),
            isNotificationListenerGranted = isNotificationListenerGranted(),
            isPhoneStatePermissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE,
            ) == PackageManager.PERMISSION_GRANTED,
            isAnswerCallPermissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ANSWER_PHONE_CALLS,
            ) == PackageManager.PERMISSION_GRANTED,
            isCallLogPermissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CALL_LOG,
            ) == PackageManager.PERMISSION_GRANTED,
            isContactsPermissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CONTACTS,
            ) == PackageManager.PERMISSION_GRANTED,
            isBatteryOptimizationIgnored = isBatteryOptimizationIgnored(),
            isSamsungCallDisplayFullScreenEnabled = !samsungDevice || isSamsungCallDisplayFullScreenEnabled(context),
            isSamsungAccidentalTouchProtectionDisabled = !samsungDevice || isSamsungAccidentalTouchProtectionDisabled(context),
        )
    }

    /**
     * True only when there is an active network whose capabilities include internet; this does not
     * prove the internet is actually reachable.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, for example airplane mode, returns false early.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Reads the secure setting that lists enabled notification listener components and checks it
     * for this package name.
     */
    private fun isNotificationListenerGranted(): Boolean {
        val enabledListeners = Settings.Secure.getString(
            context.contentResolver,
            "enabled_notification_listeners",
        ).orEmpty()
        // Case-insensitive substring match against the whole setting text, so any component of
        // this package in the list counts as granted.
        return enabledListeners.contains(context.packageName, ignoreCase = true)
    }

    private fun isBatteryOptimizationIgnored(): Boolean {
        // The safe cast returns false if the service is missing or is not a PowerManager, so the
        // check fails instead of throwing.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}
