package com.brateza.app.core.feedback

/**
 * hasUnreadReply is true when any of the caller's feedbacks has an admin reply not yet seen.
 */
sealed interface FeedbackListResult {
    data class Success(
        val feedbacks: List<FeedbackSummary>,
        val hasUnreadReply: Boolean
    ) : FeedbackListResult

    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false
    ) : FeedbackListResult
}
