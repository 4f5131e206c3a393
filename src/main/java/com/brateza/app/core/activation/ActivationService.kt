/*
 * Declares the suspending remote calls behind activation, stored-session checks, feature config,
 * version checks, feedback threads and bound-code lookups. Most calls identify the user by an
 * activation token plus email, while the two Google calls take only a Google ID token. Each call
 * returns its own result type, so callers must run it inside a coroutine.
 */
package com.brateza.app.core.activation

import com.brateza.app.core.feedback.FeedbackCreateResult
import com.brateza.app.core.feedback.FeedbackDetailResult
import com.brateza.app.core.feedback.FeedbackListResult
import com.brateza.app.core.feedback.FeedbackMessagesResult
import com.brateza.app.core.feedback.FeedbackStatusResult
import com.brateza.app.core.feedback.FeedbackUploadImage

interface ActivationService {
    suspend fun activate(request: ActivationRequest): ActivationResult
    suspend fun verifyExistingActivation(activationToken: String, email: String): ActivationVerifyResult
    suspend fun fetchRemoteFeatureConfig(activationToken: String, email: String): RemoteFeatureConfigResult

    suspend fun fetchLatestAppVersion(currentVersion: String): AppVersionCheckResult

    /**
     * Passes the newest message id the caller already holds along with the credentials.
     */
    suspend fun fetchFeedbackStatus(
        activationToken: String,
        email: String,
        latestMessageId: Long
    ): FeedbackStatusResult

    suspend fun listFeedbacks(
        activationToken: String,
        email: String
    ): FeedbackListResult

    suspend fun getFeedbackDetail(
        activationToken: String,
        email: String,
        feedbackId: Long
    ): FeedbackDetailResult

    /**
     * Takes both the thread id and a message id, so the caller names the thread and the message to
     * read after.
     */
    suspend fun fetchFeedbackMessages(
        activationToken: String,
        email: String,
        feedbackId: Long,
        afterMessageId: Long
    ): FeedbackMessagesResult

    /**
     * The image is optional and defaults to null, so a text-only feedback needs no upload.
     */
    suspend fun createFeedback(
        activationToken: String,
        email: String,
        content: String,
        deviceModelCode: String,
        deviceName: String,
        imageUpload: FeedbackUploadImage? = null
    ): FeedbackCreateResult

    suspend fun listBoundActivationCodes(
        activationToken: String,
        email: String
    ): ActivationCodeListResult

    suspend fun listGoogleBoundActivationCodes(
        googleIdToken: String
    ): ActivationCodeListResult

    /**
     * Returns the same result type as activate, so both paths share one handling of the outcome.
     */
    suspend fun restoreGoogleBinding(
        googleIdToken: String,
        bindingId: Long
    ): ActivationResult
}
