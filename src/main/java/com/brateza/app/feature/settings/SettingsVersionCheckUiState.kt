/*
 * Holds the version-check screen's display state: the installed and latest versions, last attempt
 * time, update and progress flags, and a message.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.update.AppVersionInfo

data class SettingsVersionCheckUiState(
    val currentVersion: String = "26.8.31.2",
    val latestVersionInfo: AppVersionInfo? = null,
    val lastCheckAttemptAtMillis: Long? = null,
    val hasUpdate: Boolean = false,
    val isChecking: Boolean = false,
    val message: String? = null,
    val messageIsError: Boolean = false,
)
