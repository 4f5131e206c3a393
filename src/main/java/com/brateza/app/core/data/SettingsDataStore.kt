package com.brateza.app.core.data

/**
 * Name of the settings store; changing it leaves previously saved settings unread.
 */
private const val SETTINGS_DATASTORE_FILE_NAME = "smartwindow_settings"
