package com.brateza.app.feature.settings

import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.SmartWindowApplication
import com.brateza.app.core.activation.WordPressActivationService
import com.brateza.app.core.activation.WordPressFeedbackService
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.update.AppUpdateDownloadCoordinator
import com.brateza.app.core.update.AppUpdateStore
import com.brateza.app.core.update.AppVersionCheckCoordinator
import com.brateza.app.core.update.AppVersionCheckExecutionResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.rest.RestServiceStandIn

/**
 * The settings version check: its view model on the app's version check coordinator and update store (the settings
 * DataStore) against the REST stand-in, which holds a newer release than the app's 26.8.31.2.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsVersionCheckViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val dataStore = DataStoreModule.provideSettingsDataStore(context)
    private val store = AppUpdateStore(dataStore)
    /**
     * The view model and the direct checkIfDue calls below share this coordinator and its store,
     * so they see each other's last check time and stored release.
     */
    private val coordinator = AppVersionCheckCoordinator(WordPressActivationService(WordPressFeedbackService()), store)
    private val standIn = RestServiceStandIn()

    @Before
    fun startStandIn() {
        System.setProperty("smartwindow.activation.baseUrl", standIn.start())
        // Clearing the store removes any earlier check time, so the manual check starts without a
        // stored release.
        runBlocking { dataStore.edit { it.clear() } }
    }

    @After
    fun stopStandIn() {
        standIn.close()
        System.clearProperty("smartwindow.activation.baseUrl")
    }

    @Test
    fun manualCheckReportsTheNewerReleaseAndStoresIt() {
        val vm = SettingsVersionCheckViewModel(context, coordinator, AppUpdateDownloadCoordinator(context))
        vm.checkNow()
        // The loop waits up to five seconds, idling the main looper each round so that updates
        // posted to the main thread can run.
        val end = System.currentTimeMillis() + 5000
        while (vm.uiState.value.latestVersionInfo == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val state = vm.uiState.value
        assertTrue(state.hasUpdate && !state.isChecking && !state.messageIsError)
        assertEquals("26.9.1.1", state.latestVersionInfo!!.version)
        // The release the view model showed has also been written to the store, which the skipped
        // check below relies on.
        assertEquals("26.9.1.1", runBlocking { store.state.first() }.latestVersionInfo!!.version)

        // The daily check that follows within the day is skipped; a forced one asks the service again.
        assertEquals(AppVersionCheckExecutionResult.Skipped, runBlocking { coordinator.checkIfDue(force = false) })
        // With the server stopped, the forced check can only fail with a connection error.
        standIn.close()
        // The cast throws if the result is not a Failure, which fails the test.
        val offline = runBlocking { coordinator.checkIfDue(force = true) } as AppVersionCheckExecutionResult.Failure
        assertTrue(offline.isNetworkError)
        // A failed check leaves the release stored earlier in place.
        assertFalse(runBlocking { store.state.first() }.latestVersionInfo == null)
    }
}
