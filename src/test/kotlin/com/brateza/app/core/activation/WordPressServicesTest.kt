package com.brateza.app.core.activation

import android.app.Application
import com.brateza.app.core.feedback.FeedbackCreateResult
import com.brateza.app.core.feedback.FeedbackDetailResult
import com.brateza.app.core.feedback.FeedbackListResult
import com.brateza.app.core.feedback.FeedbackStatusResult
import com.brateza.app.core.feedback.FeedbackUploadImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.rest.RestServiceStandIn

/** The app's REST clients against the stand-in of their service (stubs/rest) on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WordPressServicesTest {
    private val standIn = RestServiceStandIn()

    @Before
    fun startStandIn() {
        // start() returns the base URL the clients are meant to use, and the property passes it to
        // them.
        System.setProperty("smartwindow.activation.baseUrl", standIn.start())
    }

    @After
    fun stopStandIn() {
        standIn.close()
        // Clearing the property keeps later tests in the same process from being pointed at a
        // stopped server.
        System.clearProperty("smartwindow.activation.baseUrl")
    }

    @Test
    fun licenceCallsAreRefusedAndOnlyARefusalClearsTheLocalActivation() = runBlocking {
        // The activation service is built on a feedback service, which it takes as its only
        // argument.
        val service = WordPressActivationService(WordPressFeedbackService())
        val refused = service.activate(ActivationRequest("a@example.com", "ab12-cd34", "SM-F7310")) as ActivationResult.Failure
        assertEquals("activation_refused", refused.errorCode)
        assertTrue(refused.message.startsWith("Activation refused") && !refused.isNetworkError)
        val verify = service.verifyExistingActivation("token-1", "a@example.com") as ActivationVerifyResult.Failure
        // A refusal from a reachable service is the only case here that asks the app to drop its
        // stored activation.
        assertTrue(verify.shouldClearLocalActivation)
        assertTrue(service.fetchRemoteFeatureConfig("token-1", "a@example.com") is RemoteFeatureConfigResult.Failure)
        assertTrue(service.listGoogleBoundActivationCodes("google-id-token") is ActivationCodeListResult.Failure)

        // With the service unreachable the failure is a network error and the local activation stays.
        standIn.close()
        val offline = service.verifyExistingActivation("token-1", "a@example.com") as ActivationVerifyResult.Failure
        assertTrue(offline.isNetworkError && !offline.shouldClearLocalActivation)
    }

    @Test
    fun versionCheckReportsAnUpdateOnlyWhenTheServiceHoldsANewerVersion() = runBlocking {
        val service = WordPressActivationService(WordPressFeedbackService())
        val older = service.fetchLatestAppVersion("26.8.31.2") as AppVersionCheckResult.Success
        val latest = older.latestVersion
        assertTrue(older.hasUpdate && latest.versionSort > 0 && latest.downloadUrl.isNotBlank())
        // Asking again with the latest version itself must report no update, so equal versions do
        // not count as an update.
        assertFalse((service.fetchLatestAppVersion(latest.version) as AppVersionCheckResult.Success).hasUpdate)
    }

    @Test
    fun feedbackRoundTripCarriesTheImageAndFlagsTheAdminReplyUntilRead() = runBlocking {
        val service = WordPressFeedbackService()
        // it.toByte() wraps around, so the 300 bytes run 0 to 255 and then 0 to 43 again.
        val imageBytes = ByteArray(300) { it.toByte() }
        val image = File.createTempFile("feedback", ".jpg").apply { writeBytes(imageBytes); deleteOnExit() }
        // The leading and trailing spaces in the content check that the service trims it; the
        // preview below must be "The clock stops".
        val created = service.createFeedback(
            "token-1", "a@example.com", " The clock stops ", "SM-F7310", "Flip",
            FeedbackUploadImage(image, "shot.jpg", "image/jpeg", width = 20, height = 15)
        ) as FeedbackCreateResult.Success
        val id = created.feedback!!.id
        assertEquals("The clock stops", created.feedback!!.contentPreview)
        // Before any admin reply, a thread holding only the user's own message has nothing unread.
        assertFalse((service.listFeedbacks("token-1", "a@example.com") as FeedbackListResult.Success).hasUnreadReply)

        adminReply(id, "Fixed in the next version")
        val list = service.listFeedbacks("token-1", "a@example.com") as FeedbackListResult.Success
        // The unread flag is checked twice: once on the list as a whole and once on its only
        // thread.
        assertTrue(list.hasUnreadReply && list.feedbacks.single().hasUnreadReply)
        // Another e-mail with the same token sees none of it.
        assertTrue((service.listFeedbacks("token-1", "b@example.com") as FeedbackListResult.Success).feedbacks.isEmpty())

        // latestMessageId 0 means the app holds no messages, so every message counts as new.
        val status = (service.fetchFeedbackStatus("token-1", "a@example.com", latestMessageId = 0L) as FeedbackStatusResult.Success).status
        assertTrue(status.feedbackId == id && status.hasNewMessages && status.hasUnreadReply)

        val detail = (service.getFeedbackDetail("token-1", "a@example.com", id) as FeedbackDetailResult.Success).detail
        // The thread lists messages oldest first: the user's message, then the admin reply.
        assertEquals(listOf("user", "admin"), detail.messages.map { it.senderType })
        val sent = detail.messages.first().image!!
        // The image metadata must come back exactly as it was uploaded: 300 bytes, 20 by 15.
        assertEquals(listOf("shot.jpg", "image/jpeg", 300L, 20, 15), listOf(sent.fileName, sent.mimeType, sent.fileSize, sent.width, sent.height))
        // Downloading the stored image URL must return the same bytes that were uploaded.
        assertEquals(imageBytes.toList(), URL(sent.url).readBytes().toList())
        // Read once: no unread reply and nothing newer than the latest id the app holds.
        val read = (service.fetchFeedbackStatus("token-1", "a@example.com", detail.messages.last().id) as FeedbackStatusResult.Success).status
        assertFalse(read.hasUnreadReply || read.hasNewMessages)
    }

    /** The stand-in's admin side: posts a reply to a thread. */
    private fun adminReply(feedbackId: Long, content: String) {
        val connection = URL(standIn.baseUrl + "/admin/feedbacks/reply").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // The JSON body is built by string interpolation, so content must not contain quotes.
        connection.outputStream.use { it.write("""{"feedback_id":$feedbackId,"content":"$content"}""".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }
}
