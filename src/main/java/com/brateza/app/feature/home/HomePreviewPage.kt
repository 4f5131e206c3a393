/*
 * One home preview page: a key, title and caption, a badge tone, a viewport preview mode and a
 * cover host payload.
 */
package com.brateza.app.feature.home

import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.ui.SmartWindowBadgeTone

internal data class HomePreviewPage(
    val key: String,
    val title: String,
    val caption: String,
    val tone: SmartWindowBadgeTone,
    val previewMode: CoverViewportPreviewMode,
    val payload: CoverHostPayload
)
