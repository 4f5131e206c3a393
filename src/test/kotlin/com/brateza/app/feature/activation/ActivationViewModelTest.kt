package com.brateza.app.feature.activation

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.eventually
import com.brateza.app.app.MainActivity
import com.brateza.app.click
import com.brateza.app.clickable
import com.brateza.app.core.activation.WordPressActivationService
import com.brateza.app.core.activation.WordPressFeedbackService
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.SettingsRepositoryImpl
import com.brateza.app.nodes
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.rest.RestServiceStandIn
import stubs.signin.GoogleSignInStandIn
import java.time.Duration

/**
 * The activation screen's view model on the app's DataStore, repository and REST client against the stand-in:
 * the form is checked before anything is sent (mode, e-mail, code), and a code the licence server refuses shows
 * the server's error and leaves the device unactivated. From MainActivity's activation step, with Google sign-in's
 * stand-in: Restore with Google asks the licence server for the account's codes, shows its refusal and stores
 * nothing; with no Google account the screen shows its sign-in error.
 */
@RunWith(RobolectricTestRunner::class)
class ActivationViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val dataStore = DataStoreModule.provideSettingsDataStore(context)
    private val repository = SettingsRepositoryImpl(dataStore)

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

    private fun labels(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Advances the clock until [label] shows in any window (the mode chooser is a dialog of its own; clicks flash 48 ms
     * first; DataStore and HTTP run off the main thread). */
    private fun shows(label: String) = eventually {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        nodes().any { label in labels(it) }
    }

    private fun click(label: Int) {
        fun has(node: SemanticsNode): Boolean = context.getString(label) in labels(node) || node.children.any(::has)
        assertTrue(shows(context.getString(label)))
        nodes().last { it.clickable && has(it) }.click()
    }

    @Test
    fun restoreWithGoogleAsksTheLicenceServerForTheAccountsCodesAndANoAccountShowsTheSignInError(): Unit =
        RestServiceStandIn().use { standIn ->
            System.setProperty("smartwindow.activation.baseUrl", standIn.start())
            System.setProperty(GoogleSignInStandIn.ACCOUNT_PROPERTY, "Ada Lovelace <ada@example.com>")
            runBlocking {
                dataStore.edit { it.clear() }
                repository.setAgreementAccepted(true)
                repository.setPermissionGuideCompleted(true)
            }
            Robolectric.buildActivity(MainActivity::class.java).setup()
            click(R.string.activation_choose_quick_title)
            click(R.string.activation_google_restore_action)
            assertTrue(shows("Activation refused: this licence server accepts no activation code or token."))
            val settings = runBlocking { repository.appSettings.first() }
            assertFalse(settings.isActivated)
            assertEquals("", settings.activationEmail)

            System.clearProperty(GoogleSignInStandIn.ACCOUNT_PROPERTY)
            click(R.string.activation_google_restore_action)
            assertTrue(shows(context.getString(R.string.activation_google_sign_in_failed)))
            System.clearProperty("smartwindow.activation.baseUrl")
        }
}
