/*
 * Holds one activation's state. The masked code and VIP id, name and code default to empty strings
 * or zero when not supplied.
 */
package com.brateza.app.core.activation

data class ActivationSession(
    val activationToken: String,
    val activationCode: String,
    val activationCodeMasked: String = "",
    val status: String,
    val activationMode: String,
    val message: String,
    val email: String,
    val appId: String,
    val appCode: String,
    val vipLevelId: Long = 0,
    val vipLevelName: String = "",
    val vipLevelCode: String = ""
)
