/*
 * Renders settings previews of standby clock styles. Each preview builds a CoverHostPayload that
 * differs from CoverHostPayload.EMPTY only in its remote config and standby style, then passes it
 * to EmbeddedCoverViewport in STANDBY mode. Digital clock styles force the display mode to
 * DIGITAL, and analog styles force it to ANALOG. The ORBIT analog style is routed to a separate
 * composable that builds the same kind of payload with ORBIT fixed. Every preview fills its
 * parent, clips to its bounds and centers the viewport, passing the measured maxWidth and
 * maxHeight.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyClockStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.overlay.CoverWindowRemoteConfig
import com.brateza.app.core.overlay.EmbeddedCoverViewport

@Composable
fun StandbyClockStylePreview(
    style: StandbyClockStyle,
    large: Boolean,
    config: CoverWindowRemoteConfig?,
    previewStyle: StandbyUiStyle,
) {
    // The payload is remembered across recompositions and is rebuilt only when one of the four
    // keys changes, so the viewport is not handed a new payload object on every recomposition.
    val payload = remember(style, large, config, previewStyle) {
        // Fields not set here keep their EMPTY values.
        CoverHostPayload.EMPTY.copy(
            coverWindowRemoteConfig = config,
            standbyStyle = buildPreviewStandbyStyle(previewStyle, style),
        )
    }
    // BoxWithConstraints supplies maxWidth and maxHeight from the incoming constraints, and
    // clipToBounds hides anything the viewport draws outside this box.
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
            modifier = Modifier.fillMaxSize(),
            mode = CoverViewportPreviewMode.STANDBY,
        )
    }
}

@Composable
fun StandbyAnalogStylePreview(
    style: StandbyAnalogStyle,
    large: Boolean,
    config: CoverWindowRemoteConfig?,
    previewStyle: StandbyUiStyle,
) {
    // The orbit style is shown as a static mechanical preview.
    if (style == StandbyAnalogStyle.ORBIT) {
        MechanicalStyleStaticPreview(
            style = previewStyle,
            config = config,
            large = large,
        )
        // The early return means the remember call below never runs for ORBIT, so that style's
        // payload comes only from MechanicalStyleStaticPreview.
        return
    }
    val payload = remember(style, large, config, previewStyle) {
        CoverHostPayload.EMPTY.copy(
            coverWindowRemoteConfig = config,
            standbyStyle = buildPreviewAnalogStandbyStyle(previewStyle, style),
        )
    }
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
            modifier = Modifier.fillMaxSize(),
            mode = CoverViewportPreviewMode.STANDBY,
        )
    }
}

/**
 * Copies the base style, keeping all its other settings, and overrides only the display mode and
 * clock style. The preview therefore shows the candidate style as digital even when the base style
 * is in analog mode.
 */
private fun buildPreviewStandbyStyle(
    baseStyle: StandbyUiStyle,
    style: StandbyClockStyle,
): StandbyUiStyle {
    return baseStyle.copy(
        displayMode = StandbyDisplayMode.DIGITAL,
        clockStyle = style,
    )
}

/**
 * Analog counterpart of buildPreviewStandbyStyle, also used by MechanicalStyleStaticPreview with
 * ORBIT.
 */
private fun buildPreviewAnalogStandbyStyle(
    baseStyle: StandbyUiStyle,
    style: StandbyAnalogStyle,
): StandbyUiStyle {
    return baseStyle.copy(
        displayMode = StandbyDisplayMode.ANALOG,
        analogStyle = style,
    )
}

@Composable
private fun MechanicalStyleStaticPreview(
    style: StandbyUiStyle,
    config: CoverWindowRemoteConfig?,
    large: Boolean,
) {
    // This builds the same payload the general analog path would build for ORBIT; no style key is
    // needed because the analog style is fixed.
    val previewPayload = remember(style, config, large) {
        CoverHostPayload.EMPTY.copy(
            coverWindowRemoteConfig = config,
            standbyStyle = buildPreviewAnalogStandbyStyle(style, StandbyAnalogStyle.ORBIT),
        )
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds(),
        contentAlignment = Alignment.Center,
    ) {
        EmbeddedCoverViewport(
            payload = previewPayload,
            maxWidth = maxWidth,
            maxHeight = maxHeight,
            modifier = Modifier.fillMaxSize(),
            mode = CoverViewportPreviewMode.STANDBY,
        )

    }
}
