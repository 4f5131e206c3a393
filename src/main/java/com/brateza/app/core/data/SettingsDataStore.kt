package com.brateza.app.core.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Name of the settings store; changing it leaves previously saved settings unread.
 */
private const val SETTINGS_DATASTORE_FILE_NAME = "smartwindow_settings"

private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = SETTINGS_DATASTORE_FILE_NAME
)

/**
 * The one settings DataStore of the process: SmartWindowApplication reads it before Hilt hands
 * anything out, and DataStoreModule provides the same instance, as two DataStores on one file are
 * not allowed.
 */
object SettingsDataStoreProvider {
    fun get(context: Context): DataStore<Preferences> = context.applicationContext.settingsDataStore
}
