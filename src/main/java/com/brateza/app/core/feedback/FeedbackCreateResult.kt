/*
 * Outcome of creating feedback: an optional summary on success, or an error message with flags on
 * failure.
 */
package com.brateza.app.core.feedback

sealed interface FeedbackCreateResult {
    data class Success(val feedback: FeedbackSummary?) : FeedbackCreateResult
    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false,
    ) : FeedbackCreateResult
}
