/*
 * Carries the outcome of listing bound activation codes: either the list of codes or a failure
 * message.
 */
package com.brateza.app.core.activation

sealed interface ActivationCodeListResult {
    data class Success(
        val codes: List<ActivationBoundCode>,
    ) : ActivationCodeListResult

    /**
     * errorCode is null and isNetworkError is false unless they are given.
     */
    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false,
    ) : ActivationCodeListResult
}
