/*
 * Rebuilds AppUpdateState from stored preferences and fills absent keys with defaults. The stored
 * latest version acts as the presence flag for the whole release record, so without it no release
 * info is produced, whatever other keys exist.
 */
package com.brateza.app.core.update

import androidx.datastore.preferences.core.Preferences

internal fun Preferences.toAppUpdateState(): AppUpdateState {
    // currentVersion is not read from storage and keeps the data class default.
    return AppUpdateState(
        lastCheckAttemptAtMillis = this[AppUpdatePreferenceKeys.lastCheckAttemptAtMillis],
        latestVersionInfo = toLatestVersionInfo(),
        dismissedVersion = this[AppUpdatePreferenceKeys.dismissedVersion].orEmpty()
    )
}

private fun Preferences.toLatestVersionInfo(): AppVersionInfo? {
    val version = this[AppUpdatePreferenceKeys.latestVersion].orEmpty()
    // A blank value counts as absent too, so a stored " " yields null and hasUpdate becomes false.
    if (version.isBlank()) {
        return null
    }
    return AppVersionInfo(
        version = version,
        versionSort = this[AppUpdatePreferenceKeys.latestVersionSort] ?: 0L,
        releaseNotes = this[AppUpdatePreferenceKeys.latestReleaseNotes].orEmpty(),
        downloadUrl = this[AppUpdatePreferenceKeys.latestDownloadUrl].orEmpty(),
        downloadPageUrl = this[AppUpdatePreferenceKeys.latestDownloadPageUrl].orEmpty(),
        fileName = this[AppUpdatePreferenceKeys.latestFileName].orEmpty(),
        fileSize = this[AppUpdatePreferenceKeys.latestFileSize] ?: 0L,
        publishedAt = this[AppUpdatePreferenceKeys.latestPublishedAt].orEmpty()
    )
}
