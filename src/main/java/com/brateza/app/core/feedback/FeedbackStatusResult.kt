/*
 * Wraps a feedback status check as Success holding FeedbackStatusInfo, or Failure with error
 * details.
 */
package com.brateza.app.core.feedback

sealed interface FeedbackStatusResult {
    data class Success(
        val status: FeedbackStatusInfo
    ) : FeedbackStatusResult

    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false
    ) : FeedbackStatusResult
}
