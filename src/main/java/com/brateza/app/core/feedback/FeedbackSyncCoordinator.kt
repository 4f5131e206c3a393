/*
 * Gates a feedback status fetch on activation and a three-hour throttle, records each attempt, and
 * on success copies the server's unread-reply flag into settings.
 */
package com.brateza.app.core.feedback

import com.brateza.app.core.activation.ActivationService
import com.brateza.app.core.data.SettingsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class FeedbackSyncCoordinator @Inject constructor(
    private val repository: SettingsRepository,
    private val activationService: ActivationService,
    private val feedbackCacheStore: FeedbackCacheStore,
) {
    suspend fun checkIfDue(force: Boolean = false): FeedbackStatusResult? {
        val settings = repository.appSettings.first()
        // Returns null without any network call when activation or either credential is missing.
        if (!settings.isActivated || settings.activationToken.isBlank() || settings.activationEmail.isBlank()) return null
        val now = System.currentTimeMillis()
        // A missing last attempt counts as zero, so a first check runs; an attempt two hours
        // earlier is skipped unless forced.
        if (!force && now - (settings.lastFeedbackSyncAttemptAtMillis ?: 0L) < AUTOMATIC_SYNC_INTERVAL_MILLIS) return null
        // Recorded before the fetch, as the version check records its own.
        repository.touchFeedbackSyncAttempt(now)
        // The highest cached message id tells the server which messages are already known.
        val result = activationService.fetchFeedbackStatus(
            settings.activationToken,
            settings.activationEmail,
            feedbackCacheStore.load(settings.activationToken, settings.activationEmail)?.let { detail ->
                detail.messages.maxOfOrNull { it.id } ?: 0L
            } ?: 0L,
        )
        // Failure results leave the stored unread flag untouched but are still returned to the
        // caller.
        if (result is FeedbackStatusResult.Success) {
            repository.setHasUnreadFeedbackReply(result.status.hasUnreadReply)
        }
        return result
    }

    companion object {
        /**
         * Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms.
         */
        const val AUTOMATIC_SYNC_INTERVAL_MILLIS: Long = 3 * 60 * 60 * 1000L
    }
}
