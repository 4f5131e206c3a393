/*
 * Builds a sample media payload from the settings state, forces it to a paused state with the
 * given remote config attached, and draws it through EmbeddedCoverViewport in media preview mode.
 * The viewport fills and is clipped to whatever space the parent gives the preview.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.overlay.CoverWindowRemoteConfig
import com.brateza.app.core.overlay.EmbeddedCoverViewport

@Composable
fun MediaLayoutStylePreview(
    style: MediaLayoutStyle,
    compact: Boolean,
    previewConfig: CoverWindowRemoteConfig?,
    uiState: SettingsUiState,
) {
    val context = LocalContext.current
    // Rebuilt only when one of these keys changes. The preview is always built as not playing.
    val payload = remember(style, compact, previewConfig, uiState) {
        sampleMediaPayload(
            context = context,
            uiState = uiState,
            mediaStyle = mediaPreviewStyleForLayout(uiState.mediaStyle, style),
        ).copy(
            mediaIsPlaying = false,
            coverWindowRemoteConfig = previewConfig,
        )
    }
    // BoxWithConstraints exposes the slot's measured maxWidth and maxHeight to the viewport, and
    // clipToBounds stops anything larger than the slot from drawing past its edges.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds(),
        contentAlignment = Alignment.Center,
    ) {
        EmbeddedCoverViewport(
            payload = payload,
            maxWidth = maxWidth,
            maxHeight = maxHeight,
            mode = CoverViewportPreviewMode.MEDIA,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
