/*
 * Each test gets its own RestServiceStandIn, started before the test and stopped after it, and the
 * system property "smartwindow.activation.baseUrl" points the app at that local server. Before
 * each test the shared settings DataStore is emptied and an activation account is bound. The
 * repository, the feedback cache and FeedbackSyncCoordinator all read and write that one store.
 * viewModel() builds a fresh view model over those objects and keeps its uiState collected, so the
 * state updates without a screen. adminReply() posts straight to the server's admin route over
 * HttpURLConnection, standing in for the admin side replying to a thread.
 */
package com.brateza.app.feature.settings

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.eventually
import com.brateza.app.core.activation.WordPressActivationService
import com.brateza.app.core.activation.WordPressFeedbackService
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.SettingsKeys
import com.brateza.app.core.data.SettingsRepositoryImpl
import com.brateza.app.core.feedback.FeedbackCacheStore
import com.brateza.app.core.feedback.FeedbackSyncCoordinator
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.rest.RestServiceStandIn

/**
 * The settings feedback page's view model on the app's settings DataStore, repository, cache store and REST client
 * (as Hilt binds them), against the REST stand-in: a sent message comes back as the conversation, a later admin reply
 * arrives on refresh and is cached; the automatic reply check asks at most every three hours unless forced; without
 * activation nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsFeedbackViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    /**
     * The repository, the cache and the coordinator in the second test all share this one store,
     * so the clear at the start of each test resets the account, the cached conversation and the
     * last sync time together.
     */
    private val dataStore = DataStoreModule.provideSettingsDataStore(context)
    private val repository = SettingsRepositoryImpl(dataStore)
    private val cache = FeedbackCacheStore(dataStore)
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets an empty
     * server on its own free loopback port.
     */
    private val standIn = RestServiceStandIn()

    @Before
    fun activated() = runBlocking {
        // start() registers the handler and returns the base URL. The property must be set before
        // any service call so that requests reach this server.
        System.setProperty("smartwindow.activation.baseUrl", standIn.start())
        dataStore.edit { it.clear() }
        // The server files threads under this e-mail plus "token-1". cache.load is later called
        // with the same pair.
        repository.bindActivationAccount("code", "token-1", "user@example.com", 1L, "vip", "vip", "online")
    }

    @After
    fun stopStandIn() {
        standIn.close()
        // Clearing the property keeps later tests from reaching a port that is now closed.
        System.clearProperty("smartwindow.activation.baseUrl")
    }

    /**
     * The collector is launched on the main dispatcher and never cancelled, so uiState keeps a
     * subscriber for the rest of the test.
     */
    private fun viewModel() = SettingsFeedbackViewModel(
        context, repository, WordPressActivationService(WordPressFeedbackService()), cache,
    ).also { vm -> CoroutineScope(Dispatchers.Main).launch { vm.uiState.collect {} } }

    /** The stand-in's admin side replies to thread [id]. */
    private fun adminReply(id: Long, content: String) {
        // For example, baseUrl + "/admin/feedbacks/reply" gives
        // rest_route=/app-activation/v1/admin/feedbacks/reply. The server splits that route at
        // "/v1/", so the path becomes "admin/feedbacks/reply".
        val connection = URL(standIn.baseUrl + "/admin/feedbacks/reply").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"feedback_id":$id,"content":"$content"}""".toByteArray()) }
        // The server answers 404 when no thread has this feedback_id, so a 200 confirms that the
        // reply was attached to the thread.
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun sentMessageBecomesTheConversationAndTheAdminReplyArrivesOnRefresh() {
        val vm = viewModel()
        // The padding spaces are trimmed before sending, as the check on the sent content below
        // shows.
        vm.updateDraftContent(" The clock stops ")
        // A second tap while the first is being sent sends nothing more.
        vm.submit()
        vm.submit()
        // The loop waits for both the one-message conversation and the result banner, because the
        // two may arrive in separate state updates.
        assertTrue(eventually { vm.uiState.value.detail?.messages?.size == 1 && vm.uiState.value.message != null })
        val sent = vm.uiState.value
        assertEquals("The clock stops", sent.detail!!.messages.single().content)
        assertEquals(context.getString(R.string.feedback_submit_success), sent.message)
        assertFalse(sent.messageIsError)
        assertEquals("", sent.draftContent)
        // The preview is the first user message of the thread, cut to 80 characters by the server.
        // That gives the whole text here.
        assertEquals("The clock stops", sent.feedbacks.single().contentPreview)

        adminReply(sent.detail!!.id, "Fixed next week")

        vm.refresh()
        // The check for !isLoading makes sure the refresh has finished, not just that the reply
        // has been merged in.
        assertTrue(eventually { vm.uiState.value.detail?.messages?.size == 2 && !vm.uiState.value.isLoading })
        assertEquals("Fixed next week", vm.uiState.value.detail!!.messages.last().content)
        val cached = runBlocking { cache.load("token-1", "user@example.com") }
        assertEquals(listOf("The clock stops", "Fixed next week"), cached!!.messages.map { it.content })
    }

    @Test
    fun automaticReplyCheckWaitsThreeHoursUnlessForced() {
        val vm = viewModel()
        vm.updateDraftContent("Hello")
        vm.submit()
        assertTrue(eventually { vm.uiState.value.detail?.messages?.size == 1 })
        // What AppShellViewModel calls at start and at each return to the app.
        val sync = FeedbackSyncCoordinator(repository, WordPressActivationService(WordPressFeedbackService()), cache)
        runBlocking {
            // No attempt time is stored yet, so the first automatic check is due and returns a
            // result.
            assertNotNull(sync.checkIfDue())
            // A second check right away falls inside the interval, so it returns null without a
            // request.
            assertNull(sync.checkIfDue())
            assertNotNull(sync.checkIfDue(force = true))
            adminReply(vm.uiState.value.detail!!.id, "Seen")
            // The admin reply now exists, but the interval has not passed, so nothing is fetched
            // and the unread flag stays false.
            assertNull(sync.checkIfDue())
            assertFalse(repository.appSettings.first().hasUnreadFeedbackReply)
            // Moving the last attempt back one full interval makes the next automatic check due
            // again.
            dataStore.edit {
                it[SettingsKeys.lastFeedbackSyncAttemptAtMillis] =
                    System.currentTimeMillis() - FeedbackSyncCoordinator.AUTOMATIC_SYNC_INTERVAL_MILLIS
            }
            assertNotNull(sync.checkIfDue())
            // The client has not yet fetched the reply, so the server reports it as unread and the
            // repository raises the flag.
            assertTrue(repository.appSettings.first().hasUnreadFeedbackReply)
        }
    }

    @Test
    fun withoutActivationNothingIsSent() {
        // This undoes the binding made before each test, so the view model finds no activation.
        runBlocking { repository.clearActivation() }
        val vm = viewModel()
        vm.updateDraftContent("Hello")
        vm.submit()
        assertTrue(eventually { vm.uiState.value.messageIsError })
        assertEquals(context.getString(R.string.feedback_requires_activation), vm.uiState.value.message)
        // A refused send keeps the draft so the user can retry once the device is activated.
        assertEquals("Hello", vm.uiState.value.draftContent)
    }
}
