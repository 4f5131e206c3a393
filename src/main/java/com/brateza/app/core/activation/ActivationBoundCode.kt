/*
 * Describes one activation code bound to a device; the VIP level fields default to 0 or empty when
 * not given.
 */
package com.brateza.app.core.activation

/**
 * activationCodeMasked falls back to the raw activationCode when it is omitted.
 */
data class ActivationBoundCode(
    val bindingId: Long,
    val codeId: Long,
    val activationToken: String,
    val activationCode: String,
    val activationCodeMasked: String = activationCode,
    val status: String,
    val deviceModelCode: String,
    val activatedAt: String,
    val lastVerifiedAt: String,
    val isCurrent: Boolean,
    val vipLevelId: Long = 0L,
    val vipLevelName: String = "",
    val vipLevelCode: String = "",
)
