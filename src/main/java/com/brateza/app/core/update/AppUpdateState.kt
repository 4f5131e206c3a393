/*
 * Holds the stored update-check snapshot and derives whether a newer remote version exists and
 * whether its dialog should appear.
 */
package com.brateza.app.core.update

data class AppUpdateState(
    val currentVersion: String = "26.8.31.2",
    val lastCheckAttemptAtMillis: Long? = null,
    val latestVersionInfo: AppVersionInfo? = null,
    val dismissedVersion: String = ""
) {
    val hasUpdate: Boolean
        get() = latestVersionInfo != null && isRemoteAppVersionNewer(currentVersion, latestVersionInfo.version)

    /**
     * A dismissal hides the dialog only for that exact version string, so a later release shows it
     * again.
     */
    val shouldShowUpdateDialog: Boolean
        get() = hasUpdate && latestVersionInfo?.version.orEmpty() != dismissedVersion
}
