/*
 * Models an activation outcome: a session on success, or a message with an optional error code and
 * flags for network errors and clearing the local activation.
 */
package com.brateza.app.core.activation

sealed interface ActivationResult {
    data class Success(
        val session: ActivationSession
    ) : ActivationResult

    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false,
        val shouldClearLocalActivation: Boolean = false
    ) : ActivationResult
}
