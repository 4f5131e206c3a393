/*
 * Says which media style options are open; by default the UI, every layout and artwork are
 * allowed.
 */
package com.brateza.app.core.data

data class MediaVipUiAccess(
    val uiEnabled: Boolean = true,
    val layouts: List<MediaLayoutStyle> = MediaLayoutStyle.entries.toList(),
    val artworkEnabled: Boolean = true
)
