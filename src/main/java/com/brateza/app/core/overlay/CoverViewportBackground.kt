/*
 * Paints full-size background layers for the cover, chosen from the cover mode and the payload's
 * standby and call styles. StandbyBackgroundLayer first draws the custom standby image when one is
 * set. It then either hands off to CallContactBackground for a call whose avatar is shown as
 * background and stops there, or draws a vertical gradient whose colors depend on mode and style.
 * CallContactBackground shows the contact image or a fallback gradient with the default icon, then
 * always lays a darkening scrim on top.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.data.CallAvatarDisplayMode
import com.brateza.app.core.data.CoverBackgroundStyle

/**
 * The width and height are only passed on to the custom image as pixel sizes, while every gradient
 * simply fills the parent.
 */
@Composable
internal fun StandbyBackgroundLayer(
    payload: CoverHostPayload,
    mode: CoverMode,
    accent: AccentPalette,
    width: Int,
    height: Int
) {
    // This is true only in CALL mode, so it can never hold together with showCustomImage, which
    // needs STANDBY mode.
    val showCallContactAvatar = mode == CoverMode.CALL &&
        payload.callStyle.contactAvatarEnabled &&
        payload.callStyle.contactAvatarDisplayMode == CallAvatarDisplayMode.BACKGROUND
    val backgroundStyle = payload.standbyStyle.backgroundStyle
    // A CUSTOM_IMAGE style with a blank URI leaves this false, so standby falls through to the
    // default else gradient below instead of drawing nothing.
    val showCustomImage = mode == CoverMode.STANDBY &&
        backgroundStyle == CoverBackgroundStyle.CUSTOM_IMAGE &&
        payload.standbyStyle.customBackgroundUri.isNotBlank()

    if (showCustomImage) {
        CustomBackgroundImage(
            uriString = payload.standbyStyle.customBackgroundUri,
            widthPx = width,
            heightPx = height,
            fitMode = payload.standbyStyle.backgroundFitMode,
            zoom = payload.standbyStyle.backgroundScale,
            offsetXFraction = payload.standbyStyle.backgroundOffsetX,
            offsetYFraction = payload.standbyStyle.backgroundOffsetY,
            dimAlpha = payload.standbyStyle.backgroundDimAlpha
        )
    }

    // The contact avatar replaces the gradient background entirely
    if (showCallContactAvatar) {
        CallContactBackground(
            avatarUri = payload.callContactAvatarUri,
            accent = accent
        )
        return
    }

    val backgroundBrushColors = when {
        mode == CoverMode.STANDBY &&
            backgroundStyle == CoverBackgroundStyle.GRAPHITE -> {
            listOf(
                Color(0xFF0B0F11),
                Color(0xFF161B1D),
                Color(0xFF060707)
            )
        }

        mode == CoverMode.STANDBY &&
            backgroundStyle == CoverBackgroundStyle.AURORA -> {
            listOf(
                Color(0xFF102A22),
                Color(0xFF18342B),
                Color(0xFF050707)
            )
        }

        mode == CoverMode.STANDBY &&
            backgroundStyle == CoverBackgroundStyle.PURE_BLACK -> {
            listOf(Color.Black, Color.Black)
        }

        // An empty list means no gradient box is drawn, so the custom image painted above stays
        // uncovered. This branch is reached only for STANDBY with the CUSTOM_IMAGE style, because
        // the earlier standby branches match the other styles first.
        showCustomImage -> emptyList()
        mode == CoverMode.MEDIA -> listOf(Color.Black, Color.Black)
        mode == CoverMode.NOTIFICATION -> listOf(Color.Black, Color.Black)
        // Used for a call without a background avatar: accent glow at 64% alpha fades through the
        // accent container at 38% alpha down to near black.
        mode == CoverMode.CALL -> listOf(
            accent.glow.copy(alpha = 0.64f),
            accent.container.copy(alpha = 0.38f),
            Color(0xFF030404)
        )

        else -> listOf(
            Color(0xFF050606),
            Color(0xFF09100D),
            Color(0xFF020202)
        )
    }

    if (backgroundBrushColors.isNotEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(backgroundBrushColors))
        )
    }
}

@Composable
fun CallContactBackground(
    avatarUri: String,
    accent: AccentPalette
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // A blank URI gets a fallback instead: an accent-container-to-black gradient plus the
        // default avatar drawable at 18% alpha, 120dp square, placed 18dp below the top.
        if (avatarUri.isNotBlank()) {
            CallContactImage(
                avatarUri = avatarUri,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                accent.container.copy(alpha = 0.75f),
                                Color.Black
                            )
                        )
                    )
            )
            Image(
                painter = painterResource(R.drawable.call_avatar_default),
                contentDescription = null,
                alpha = 0.18f,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 18.dp)
                    .size(120.dp)
            )
        }
        // The scrim is drawn last in every case, so it darkens either the photo or the fallback
        // from 22% black at the top to 80% black at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.22f),
                            Color.Black.copy(alpha = 0.52f),
                            Color.Black.copy(alpha = 0.80f)
                        )
                    )
                )
        )
    }
}
