/*
 * Reports a feedback message fetch as Success, carrying the messages and latest-message markers,
 * or Failure, with an optional error code and network flag.
 */
package com.brateza.app.core.feedback

sealed interface FeedbackMessagesResult {
    data class Success(
        val feedbackId: Long,
        val latestMessageId: Long,
        val latestMessageAt: String,
        val lastAdminReplyAt: String,
        val messages: List<FeedbackMessage>
    ) : FeedbackMessagesResult

    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false
    ) : FeedbackMessagesResult
}
