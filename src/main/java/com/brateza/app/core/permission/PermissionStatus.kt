/*
 * Snapshot of the setup checks the app depends on, with one flag per requirement, and a derived
 * verdict on whether setup can go on.
 */
package com.brateza.app.core.permission

data class PermissionStatus(
    val isNetworkAvailable: Boolean,
    val isOverlayGranted: Boolean,
    val isNotificationListenerGranted: Boolean,
    val isPhoneStatePermissionGranted: Boolean,
    val isAnswerCallPermissionGranted: Boolean,
    val isCallLogPermissionGranted: Boolean,
    val isContactsPermissionGranted: Boolean,
    val isBatteryOptimizationIgnored: Boolean,
    val isSamsungCallDisplayFullScreenEnabled: Boolean,
    val isSamsungAccidentalTouchProtectionDisabled: Boolean,
) {
    /**
     * Only the first eight flags are combined here, so the two Samsung flags never block this
     * check; a single false among the eight makes the whole result false.
     */
    val canContinue: Boolean
        get() = isNetworkAvailable &&
            isOverlayGranted &&
            isNotificationListenerGranted &&
            isPhoneStatePermissionGranted &&
            isAnswerCallPermissionGranted &&
            isCallLogPermissionGranted &&
            isContactsPermissionGranted &&
            isBatteryOptimizationIgnored
}
