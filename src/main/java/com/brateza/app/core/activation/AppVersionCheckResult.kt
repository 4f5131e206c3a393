/*
 * Outcome of an update check: success carries the current version, an update flag and the latest
 * version info; failure carries a message, optional code and network flag.
 */
package com.brateza.app.core.activation

import com.brateza.app.core.update.AppVersionInfo

sealed interface AppVersionCheckResult {
    data class Success(
        val currentVersion: String,
        val hasUpdate: Boolean,
        val latestVersion: AppVersionInfo
    ) : AppVersionCheckResult

    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false
    ) : AppVersionCheckResult
}
