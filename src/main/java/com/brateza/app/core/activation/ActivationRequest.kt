/*
 * Holds the inputs of one activation attempt; the Google ID token defaults to empty.
 */
package com.brateza.app.core.activation

data class ActivationRequest(
    val email: String,
    val activationCode: String,
    val deviceModelCode: String,
    val googleIdToken: String = ""
)
