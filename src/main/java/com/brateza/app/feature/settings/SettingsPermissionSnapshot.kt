/*
 * Groups, as one immutable value, the granted or missing state of each permission and system
 * setting, the Samsung guide flags, whether the resident service is running, and a resident debug
 * snapshot.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.resident.ResidentDebugSnapshot

/**
 * Being a data class, two snapshots are equal only when every flag matches and the
 * ResidentDebugSnapshot values are equal by their own equals.
 */
internal data class SettingsPermissionSnapshot(
    val isNetworkAvailable: Boolean,
    val isOverlayGranted: Boolean,
    val isNotificationListenerGranted: Boolean,
    val isPhoneStateGranted: Boolean,
    val isAnswerCallGranted: Boolean,
    val isCallLogGranted: Boolean,
    val isContactsGranted: Boolean,
    val isBatteryOptimizationIgnored: Boolean,
    val showSamsungCallDisplayGuide: Boolean,
    val isSamsungCallDisplayFullScreenEnabled: Boolean,
    val showSamsungAccidentalTouchProtectionGuide: Boolean,
    val isSamsungAccidentalTouchProtectionDisabled: Boolean,
    val isResidentServiceRunning: Boolean,
    val residentDebugSnapshot: ResidentDebugSnapshot
)
