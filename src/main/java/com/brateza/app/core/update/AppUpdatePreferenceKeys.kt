package com.brateza.app.core.update

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * DataStore keys for the cached result of the last version check. The strings are the stored
 * names; changing one leaves old values unread rather than migrated.
 */
internal object AppUpdatePreferenceKeys {
    val LastCheckAttemptAtMillis = longPreferencesKey("app_update_last_check_attempt_at_millis")
    val LatestVersion = stringPreferencesKey("app_update_latest_version")
    val LatestVersionSort = longPreferencesKey("app_update_latest_version_sort")
    val LatestReleaseNotes = stringPreferencesKey("app_update_latest_release_notes")
    val LatestDownloadUrl = stringPreferencesKey("app_update_latest_download_url")
    val LatestDownloadPageUrl = stringPreferencesKey("app_update_latest_download_page_url")
    val LatestFileName = stringPreferencesKey("app_update_latest_file_name")
    val LatestFileSize = longPreferencesKey("app_update_latest_file_size")
    val LatestPublishedAt = stringPreferencesKey("app_update_latest_published_at")
    val DismissedVersion = stringPreferencesKey("app_update_dismissed_version")
}
