/*
 * Typed keys for a Jetpack DataStore Preferences store, covering the last check attempt, details
 * of the latest release and a dismissed version.
 */
package com.brateza.app.core.update

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Each stored entry is found through the name string of its key, so renaming a key orphans values
 * already saved under it. A long key and a string key are separate key types and cannot read each
 * other's values.
 */
internal object AppUpdatePreferenceKeys {
    val lastCheckAttemptAtMillis = longPreferencesKey("app_update_last_check_attempt_at_millis")
    val latestVersion = stringPreferencesKey("app_update_latest_version")
    val latestVersionSort = longPreferencesKey("app_update_latest_version_sort")
    val latestReleaseNotes = stringPreferencesKey("app_update_latest_release_notes")
    val latestDownloadUrl = stringPreferencesKey("app_update_latest_download_url")
    val latestDownloadPageUrl = stringPreferencesKey("app_update_latest_download_page_url")
    val latestFileName = stringPreferencesKey("app_update_latest_file_name")
    val latestFileSize = longPreferencesKey("app_update_latest_file_size")
    val latestPublishedAt = stringPreferencesKey("app_update_latest_published_at")
    val dismissedVersion = stringPreferencesKey("app_update_dismissed_version")
}
