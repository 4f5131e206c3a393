/*
 * Outcome of checking a stored activation: a session, or a failure whose flags separate network
 * errors from cases that should clear local activation.
 */
package com.brateza.app.core.activation

sealed interface ActivationVerifyResult {
    data class Success(val session: ActivationSession) : ActivationVerifyResult

    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false,
        val shouldClearLocalActivation: Boolean = false
    ) : ActivationVerifyResult
}
