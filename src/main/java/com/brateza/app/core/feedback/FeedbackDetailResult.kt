/*
 * A detail lookup yields either a loaded FeedbackDetail or a Failure.
 */
package com.brateza.app.core.feedback

sealed interface FeedbackDetailResult {
    data class Success(val detail: FeedbackDetail) : FeedbackDetailResult
    /**
     * The error code defaults to null and the network flag to false.
     */
    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false,
    ) : FeedbackDetailResult
}
