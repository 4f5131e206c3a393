package com.brateza.app.feature.activation

import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.core.activation.WordPressActivationService
import com.brateza.app.core.activation.WordPressFeedbackService
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.SettingsRepositoryImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.rest.RestServiceStandIn

/**
 * The activation screen's view model on the app's DataStore, repository and REST client against the stand-in:
 * the form is checked before anything is sent (mode, e-mail, code), and a code the licence server refuses shows
 * the server's error and leaves the device unactivated.
 */
@RunWith(RobolectricTestRunner::class)
class ActivationViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val dataStore = DataStoreModule.provideSettingsDataStore(context)
    private val repository = SettingsRepositoryImpl(dataStore)

    private fun eventually(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun theFormIsCheckedFirstAndARefusedCodeLeavesTheDeviceUnactivated(): Unit = RestServiceStandIn().use { standIn ->
        System.setProperty("smartwindow.activation.baseUrl", standIn.start())
        runBlocking { dataStore.edit { it.clear() } }
        val vm = ActivationViewModel(context, repository, WordPressActivationService(WordPressFeedbackService()))
        fun submitShows(expected: Int) {
            vm.submitActivation()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(context.getString(expected), vm.uiState.value.errorMessage)
        }

        submitShows(R.string.error_select_activation_mode)
        vm.setEntryMode(ActivationEntryMode.FIRST_ACTIVATION)
        vm.onEmailChange("not-an-email")
        vm.onActivationCodeChange("ABCD-1234")
        submitShows(R.string.error_invalid_email)
        vm.onEmailChange("user@example.com")
        vm.onActivationCodeChange("AB_1")
        submitShows(R.string.error_invalid_activation_code)

        vm.onActivationCodeChange("ABCD-1234")
        vm.submitActivation()
        assertTrue(eventually { !vm.uiState.value.isSubmitting && vm.uiState.value.errorMessage != null })
        assertNotEquals(context.getString(R.string.error_invalid_activation_code), vm.uiState.value.errorMessage)
        assertFalse(runBlocking { repository.appSettings.first().isActivated })
        System.clearProperty("smartwindow.activation.baseUrl")
    }
}
