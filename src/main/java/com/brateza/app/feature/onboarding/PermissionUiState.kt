/*
 * Holds the onboarding permission screen's state as one immutable snapshot, with one flag per
 * requirement or Samsung guide and a combined canContinue gate.
 */
package com.brateza.app.feature.onboarding

/**
 * Every field defaults to false, so before the first refresh nothing counts as granted and
 * continuing is blocked.
 */
data class PermissionUiState(
    val isNetworkAvailable: Boolean = false,
    val isOverlayGranted: Boolean = false,
    val isNotificationListenerGranted: Boolean = false,
    val isPhonePermissionGranted: Boolean = false,
    val isContactsPermissionGranted: Boolean = false,
    val isBatteryOptimizationIgnored: Boolean = false,
    val showSamsungCallDisplayGuide: Boolean = false,
    val isSamsungCallDisplayFullScreenEnabled: Boolean = false,
    val showSamsungAccidentalTouchProtectionGuide: Boolean = false,
    val isSamsungAccidentalTouchProtectionDisabled: Boolean = false,
    val canContinue: Boolean = false,
)
