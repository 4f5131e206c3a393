/*
 * Holds call UI switches; defaults enable everything, including every CallLayoutStyle.
 */
package com.brateza.app.core.data

data class CallVipUiAccess(
    val uiEnabled: Boolean = true,
    val layouts: List<CallLayoutStyle> = CallLayoutStyle.entries.toList(),
    val contactAvatarEnabled: Boolean = true,
)
