/*
 * Groups three ready-made strings for an activation code; nothing here masks or formats them.
 */
package com.brateza.app.feature.settings

internal data class ActivationCodeDisplay(
    val title: String,
    val vipLabel: String,
    val maskedCode: String,
)
