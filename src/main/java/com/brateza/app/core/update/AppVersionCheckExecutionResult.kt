/*
 * Three outcomes of a version check: skipped, success with the update flag and remote release, or
 * failure noting whether the network caused it.
 */
package com.brateza.app.core.update

sealed interface AppVersionCheckExecutionResult {
    data object Skipped : AppVersionCheckExecutionResult

    data class Success(
        val currentVersion: String,
        val hasUpdate: Boolean,
        val latestVersion: AppVersionInfo
    ) : AppVersionCheckExecutionResult

    data class Failure(
        val message: String,
        val isNetworkError: Boolean
    ) : AppVersionCheckExecutionResult
}
