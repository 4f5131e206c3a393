/*
 * Persists update-check data in a Preferences DataStore and exposes it as a stream of
 * AppUpdateState. Each writer runs in its own edit transaction and touches only its own keys. The
 * check timestamp, the fetched release and the dismissed version therefore change independently,
 * and readers see every change through state.
 */
package com.brateza.app.core.update

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class AppUpdateStore @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    /**
     * Every preferences emission is mapped again, so any write to the store produces a new state
     * value.
     */
    val state: Flow<AppUpdateState> = dataStore.data.map { it.toAppUpdateState() }

    suspend fun recordCheckAttempt(timestampMillis: Long) {
        dataStore.edit { prefs ->
            prefs[AppUpdatePreferenceKeys.lastCheckAttemptAtMillis] = timestampMillis
        }
    }

    suspend fun saveLatestVersionInfo(info: AppVersionInfo) {
        // All release fields are written in one edit, so readers never see old and new release
        // fields mixed.
        dataStore.edit { prefs ->
            prefs[AppUpdatePreferenceKeys.latestVersion] = info.version
            prefs[AppUpdatePreferenceKeys.latestVersionSort] = info.versionSort
            prefs[AppUpdatePreferenceKeys.latestReleaseNotes] = info.releaseNotes
            prefs[AppUpdatePreferenceKeys.latestDownloadUrl] = info.downloadUrl
            prefs[AppUpdatePreferenceKeys.latestDownloadPageUrl] = info.downloadPageUrl
            prefs[AppUpdatePreferenceKeys.latestFileName] = info.fileName
            prefs[AppUpdatePreferenceKeys.latestFileSize] = info.fileSize
            prefs[AppUpdatePreferenceKeys.latestPublishedAt] = info.publishedAt
        }
    }

    suspend fun dismissVersion(version: String) {
        // Only one dismissed version is kept, and each call overwrites the previous one.
        dataStore.edit { prefs ->
            prefs[AppUpdatePreferenceKeys.dismissedVersion] = version
        }
    }
}
