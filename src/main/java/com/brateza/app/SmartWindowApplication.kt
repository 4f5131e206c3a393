/*
 * Sets up the application process once at startup, applying the saved app language before
 * registering lifecycle tracing and asking for the notification listener to be rebound when
 * needed. The language is read once from the settings DataStore. The stored language mode and the
 * remote feature settings parsed from JSON are combined to choose the language that takes effect.
 */
package com.brateza.app

import android.app.Application
import com.brateza.app.core.data.SettingsDataStoreProvider
import com.brateza.app.core.debug.AppLifecycleTraceRegistrar
import com.brateza.app.core.locale.AppLanguageMode
import com.brateza.app.core.locale.applyAppLanguage
import com.brateza.app.core.notification.NotificationListenerRebindHelper
import com.brateza.app.core.data.resolveEffectiveAppLanguageMode
import com.brateza.app.core.data.remoteFeatureSettingsFromJson
import com.brateza.app.core.data.SettingsKeys

import dagger.hilt.android.HiltAndroidApp

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@HiltAndroidApp(Application::class)
class SmartWindowApplication : Hilt_SmartWindowApplication() {
    override fun onCreate() {
        // Hilt's generated base class does its injection in super.onCreate, so it must run before
        // the setup below.
        super.onCreate()
        applyStoredAppLanguage()
        AppLifecycleTraceRegistrar.register(this)
        NotificationListenerRebindHelper.requestRebindIfNeeded(this)
    }

    private fun applyStoredAppLanguage() {
        val dataStore = SettingsDataStoreProvider.get(applicationContext)
        // runBlocking holds the calling thread until DataStore gives its first snapshot, so the
        // language is set before onCreate goes on.
        val mode = runBlocking {
            val preferences = dataStore.data.first()
            resolveEffectiveAppLanguageMode(
                AppLanguageMode.fromStorageValue(
                    preferences[SettingsKeys.appLanguageMode]
                ),
                remoteFeatureSettingsFromJson(
                    preferences[SettingsKeys.remoteFeatureSettingsJson].orEmpty()
                )
            )
        }
        // Applies the resolved mode only after the blocking read has returned.
        applyAppLanguage(mode)
    }
}
