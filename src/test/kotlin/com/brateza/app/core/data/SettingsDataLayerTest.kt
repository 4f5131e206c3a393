/*
 * Checks the settings layer against the same DataStore instance the application uses. Start-up
 * applies a stored language, and repository writes read back through a fresh repository. A
 * view-model setter changes only its own key, and the remote permission config decides which
 * windows, styles and brightness take effect. All tests share one process-wide store, so the
 * @Before hook empties it first; the language test changes global AppCompat and Build state and
 * restores both in a finally block.
 */
package com.brateza.app.core.data

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.SmartWindowApplication
import com.brateza.app.core.activation.WordPressActivationService
import com.brateza.app.core.activation.WordPressFeedbackService
import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.eventually
import com.brateza.app.feature.settings.SettingsViewModel
import com.brateza.app.feature.settings.mediaLayoutStyleSetter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/**
 * The settings store as the app joins it: the manifest's SmartWindowApplication, the DataStore that
 * DataStoreModule provides to Hilt, and SettingsRepositoryImpl over it.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDataLayerTest {
    private val app = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val dataStore = DataStoreModule.provideSettingsDataStore(app)
    private val repository = SettingsRepositoryImpl(dataStore)

    @Before
    fun clearStore() = runBlocking<Unit> {
        // One DataStore per process: clear what an earlier test left in it.
        dataStore.edit { it.clear() }
    }

    @Test
    fun applicationAppliesTheStoredLanguageAtStart() = runBlocking {
        // Reference equality proves the module and the application's provider hand out one
        // instance, so the language written next is what onCreate will find.
        assertTrue(DataStoreModule.provideSettingsDataStore(app) === SettingsDataStoreProvider.get(app))
        dataStore.edit { it[SettingsKeys.appLanguageMode] = "fr" }
        // From API 33 AppCompat hands locales to the framework only through an AppCompat activity;
        // below it keeps them itself, where they can be read back.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            // Re-runs the application's start-up with SDK_INT at 32, so the stored "fr" goes into
            // AppCompat's own locale list and can be read back below.
            app.onCreate()
            assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        } finally {
            // Resetting to the empty list and SDK_INT 35 keeps the French locale and the lowered
            // API level out of later tests, even when the assertion failed.
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun settingsWriteReadsBackThroughTheRepository() = runBlocking {
        repository.setAgreementAccepted(true)
        repository.setCoverWindowOffsetX(120)
        repository.setStandbyClockStyle(StandbyClockStyle.COLOR_DUO)
        // A second repository over the same store holds no state of its own, so these values can
        // only come from what the three setters wrote.
        val settings = SettingsRepositoryImpl(dataStore).appSettings.first()
        assertTrue(settings.isAgreementAccepted)
        // The written 120 is expected back as MAX_COVER_WINDOW_OFFSET_DP, so an offset past that
        // bound is capped rather than kept.
        assertEquals(MAX_COVER_WINDOW_OFFSET_DP, settings.coverWindowOffsetXDp)
        assertEquals(StandbyClockStyle.COLOR_DUO, settings.standbyStyle.clockStyle)
    }

    @Test
    fun theMediaLayoutSetterWritesTheLayoutAndLeavesTheArtworkSwitch() = runBlocking {
        // Artwork is switched off first so the last assertion can tell whether the layout setter
        // touched it.
        repository.setMediaArtworkEnabled(false)
        val viewModel = SettingsViewModel(
            app, repository, WordPressActivationService(WordPressFeedbackService()),
            CoverStateTracker(app, repository, MagneticAxisBaselineStore(dataStore)),
        )
        mediaLayoutStyleSetter(viewModel)(MediaLayoutStyle.ALBUM)
        // Polled because the write need not have landed when the setter returns.
        assertTrue(eventually { runBlocking { repository.appSettings.first() }.mediaStyle.layoutStyle == MediaLayoutStyle.ALBUM })
        // Asserting false on a poll requires showArtwork to stay off for the whole wait, bounded
        // here by 500.
        assertFalse(eventually(500) { runBlocking { repository.appSettings.first() }.mediaStyle.showArtwork })
    }

    @Test
    fun withoutARemotePermissionConfigEveryWindowIsOff() = runBlocking {
        val settings = repository.appSettings.first()
        assertTrue(settings.notificationEnabled)
        // With nothing stored, the raw notification switch defaults to on while every effective
        // flag is off, because no remote permission config is configured.
        assertFalse(settings.effectiveStandbyWindowEnabled)
        assertFalse(settings.effectiveIncomingCallEnabled)
        assertFalse(settings.effectiveNotificationEnabled)
        assertFalse(settings.effectiveMediaEnabled)
        // Switching off always works; switching on again and new events need window access.
        repository.setNotificationEnabled(false)
        repository.setNotificationEnabled(true)
        repository.updateLastNotification("Chat", "Hi", "Text", 1L)
        val after = repository.appSettings.first()
        // The second setNotificationEnabled(true) did not take, and updateLastNotification left
        // the title empty, as neither is allowed without window access.
        assertFalse(after.notificationEnabled)
        assertEquals("", after.lastNotificationTitle)
    }

    @Test
    fun remotePermissionConfigRules() {
        // Builds AppSettings with brightness 0.9 and the MINIMAL clock, plus a remote config
        // marked configured that carries only the given flags, round-tripped through JSON.
        fun settings(vararg flags: Pair<String, Boolean>) = AppSettings(
            coverWindowBrightness = 0.9f,
            standbyStyle = StandbyUiStyle(clockStyle = StandbyClockStyle.MINIMAL),
            // Stored as the repository stores it: through the JSON form.
            remoteFeatureSettings = remoteFeatureSettingsFromJson(
                RemoteFeatureSettings(
                    vipPermissionConfig = SmartWindowVipPermissionConfig(configured = true, flags = mapOf(*flags))
                ).toJsonString()
            )
        )
        // A flag the config leaves out counts as on.
        val mediaOff = settings("media_window_enabled" to false)
        assertTrue(mediaOff.effectiveStandbyWindowEnabled)
        assertTrue(mediaOff.effectiveNotificationEnabled)
        assertFalse(mediaOff.effectiveMediaEnabled)
        // Brightness adjustment is not among the flags given, so it counts as on and the stored
        // 0.9 is used unchanged.
        assertEquals(0.9f, mediaOff.effectiveCoverWindowBrightness)
        // A stored style outside the allowed set falls back to the first allowed one.
        val minimalOff = settings("standby_ui_clock_style_minimal_enabled" to false)
        // Example: the stored MINIMAL is no longer allowed, so the effective clock style becomes
        // S_VIEW.
        assertEquals(StandbyClockStyle.S_VIEW, minimalOff.effectiveStandbyStyle.clockStyle)
        // Brightness is fixed when adjusting it isn't allowed.
        val brightnessLocked = settings("window_brightness_adjust_enabled" to false)
        assertEquals(DEFAULT_LOCKED_COVER_WINDOW_BRIGHTNESS, brightnessLocked.effectiveCoverWindowBrightness)
        assertFalse(brightnessLocked.effectiveBrightnessAdjustEnabled)
    }

    @Test
    fun theCoverDetectionFeatureGivesTheModeWhenTheFloatingWindowFeatureGivesNoneInEitherOrder() {
        val floating = """"floating-window-size":{"enabled":true,"config":{}}"""
        val detection = """"cover-detection":{"enabled":true,"config":{"mode":"magnetic_primary"}}"""
        for (features in listOf("$floating,$detection", "$detection,$floating")) {
            // Both orders must give MAGNETIC_PRIMARY, so a floating-window entry without a mode
            // may not override the detection entry's mode, whichever of the two is parsed later.
            val settings = remoteFeatureSettingsFromServerData(JSONObject("""{"features":{$features}}"""))
            assertEquals(CoverDetectionMode.MAGNETIC_PRIMARY, settings.coverDetectionMode)
        }
    }
}
