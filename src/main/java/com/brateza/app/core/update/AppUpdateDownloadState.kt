/*
 * The version being downloaded, paired with its current download stage.
 */
package com.brateza.app.core.update

data class AppUpdateDownloadState(
    val trackedVersion: String = "",
    val stage: AppUpdateDownloadStage = AppUpdateDownloadStage.Idle,
) {
    /**
     * A blank tracked version never matches, not even a blank request.
     */
    fun matches(version: String): Boolean =
        trackedVersion.isNotBlank() && trackedVersion == version.trim()
}
