/*
 * The test starts a RestServiceStandIn, clears the settings store and binds an account before
 * MainActivity is built, because the app's start-up checks call the server. The view model is
 * taken from the activity's ViewModelProvider, so it is the same instance the activity's screens
 * receive. Each choose() call sets a mode and then polls the LocaleManager's application locales
 * until they match the expected language tags.
 */
package com.brateza.app.feature.settings

import android.app.LocaleManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.SmartWindowApplication
import com.brateza.app.app.MainActivity
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.SettingsRepositoryImpl
import com.brateza.app.core.locale.AppLanguageMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.rest.RestServiceStandIn

/**
 * The language page's choice through SettingsViewModel as Hilt gives it to MainActivity, on an activated device
 * (the REST stand-in answers the start's version and feedback checks): the application locales the platform
 * reports follow it, "Follow system" clears them, and a new MainActivity starts with the stored language.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsLanguageTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val dataStore = DataStoreModule.provideSettingsDataStore(context)

    private fun platformLocales(activity: MainActivity) =
        activity.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags()

    @Test
    fun theChosenLanguageBecomesTheApplicationLocales() = RestServiceStandIn().use<RestServiceStandIn, Unit> { standIn ->
        System.setProperty("smartwindow.activation.baseUrl", standIn.start())
        runBlocking {
            // Clearing the store first means no language stored by an earlier test is in force.
            dataStore.edit { it.clear() }
            SettingsRepositoryImpl(dataStore)
                .bindActivationAccount("code", "token-1", "user@example.com", 1L, "vip", "vip", "online")
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ViewModelProvider(activity) gives back the instance the activity already holds, so the
        // test drives the same view model as the screens.
        val viewModel = ViewModelProvider(activity)[SettingsViewModel::class.java]
        fun choose(mode: AppLanguageMode, tags: String): Boolean {
            viewModel.setAppLanguageMode(mode)
            // This allows up to 100 rounds of idling the main looper and sleeping 20 ms, about two
            // seconds, for the store write and the locale update to reach the platform.
            repeat(100) {
                ShadowLooper.idleMainLooper()
                if (platformLocales(activity) == tags) return true
                Thread.sleep(20)
            }
            return false
        }
        assertTrue(choose(AppLanguageMode.GERMAN, "de"))
        assertTrue(choose(AppLanguageMode.JAPANESE, "ja"))
        assertEquals("ja", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // Following the system clears the application locales, which then report as the empty tag
        // string.
        assertTrue(choose(AppLanguageMode.SYSTEM, ""))
        // Japanese is chosen again before finishing, so the new activity below has a stored
        // language to start with.
        assertTrue(choose(AppLanguageMode.JAPANESE, "ja"))
        activity.finish()

        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("ja", platformLocales(next))
        System.clearProperty("smartwindow.activation.baseUrl")
    }
}
