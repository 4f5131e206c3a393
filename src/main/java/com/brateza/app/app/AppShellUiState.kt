/*
 * Holds one immutable snapshot of the app shell's state: agreement, onboarding and permission
 * progress, feature switches, the latest call and notification details, cover detection, and app
 * update progress. With its defaults it describes a fresh start, with every flag false, empty
 * last-event strings and a cover label that waits for detection.
 */
package com.brateza.app.app

import com.brateza.app.core.update.AppUpdateDownloadState
import com.brateza.app.core.update.AppUpdateState

/**
 * As a data class, it can be changed through copy(), and equality compares all eighteen fields.
 */
data class AppShellUiState(
    val isReady: Boolean = false,
    val isAgreementAccepted: Boolean = false,
    val isOnboardingCompleted: Boolean = false,
    val isPermissionGuideCompleted: Boolean = false,
    val isActivated: Boolean = false,
    val overlayEnabled: Boolean = false,
    val incomingCallEnabled: Boolean = false,
    val notificationEnabled: Boolean = false,
    val lastCallState: String = "",
    val lastCallNumber: String = "",
    val lastNotificationApp: String = "",
    val lastNotificationTitle: String = "",
    val lastNotificationText: String = "",
    val isCoverClosed: Boolean = false,
    val coverDetectionLabel: String = "Waiting for cover state",
    val cameraAssistSuggested: Boolean = false,
    val appUpdateState: AppUpdateState = AppUpdateState(),
    val appUpdateDownloadState: AppUpdateDownloadState = AppUpdateDownloadState()
)
