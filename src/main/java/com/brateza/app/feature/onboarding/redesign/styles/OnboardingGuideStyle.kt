/*
 * Holds the fixed dimensions, gradient brushes and text styles for the onboarding guide screen, a
 * mock phone frame with step cards and an action button. The brushes read colours from
 * OnboardingRedesignTokens.colors, and the text styles start from MaterialTheme.typography.
 * Because of this they are @Composable and must be called inside a composition. A new Brush or
 * TextStyle is built on every call.
 */
package com.brateza.app.feature.onboarding.redesign.styles

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brateza.app.feature.onboarding.redesign.OnboardingRedesignTokens

object OnboardingGuideStyle {
    val pagePaddingHorizontal: Dp = 20.dp
    val pagePaddingVertical: Dp = 28.dp
    /**
     * If phonePaddingHorizontal is applied on both sides, this 264dp frame leaves 264 - 2*14 =
     * 236dp for content.
     */
    val phoneWidth: Dp = 264.dp
    val phoneHeight: Dp = 536.dp
    val phoneCornerRadius: Dp = 38.dp
    val phoneBorderWidth: Dp = 2.dp
    val phonePaddingHorizontal: Dp = 14.dp
    val phonePaddingVertical: Dp = 16.dp
    val headerTopSpacing: Dp = 12.dp
    val titleTopSpacing: Dp = 18.dp
    val stageTopSpacing: Dp = 18.dp
    val stageHeight: Dp = 320.dp
    val cardCornerRadius: Dp = 18.dp
    val cardStrokeWidth: Dp = 1.dp
    val cardInnerPaddingHorizontal: Dp = 14.dp
    val cardInnerPaddingVertical: Dp = 12.dp
    val cardContentSpacing: Dp = 6.dp
    val actionButtonHeight: Dp = 46.dp
    /**
     * This is much larger than the 46dp button height, so a rounded-corner shape built from it
     * clamps to fully rounded, pill-like ends.
     */
    val actionButtonCornerRadius: Dp = 999.dp
    val headerIconSize: Dp = 26.dp
    val nodeSize: Dp = 12.dp
    /**
     * Centred behind a 12dp node, this 22dp glow extends (22 - 12) / 2 = 5dp past it on each side.
     */
    val nodeGlowSize: Dp = 22.dp

    @Composable
    fun pageBrush(): Brush {
        val colors = OnboardingRedesignTokens.colors
        return Brush.radialGradient(
            colors = listOf(
                colors.background.glow.copy(alpha = 0.28f),
                colors.background.glowSoft.copy(alpha = 0.22f),
                colors.background.canvas
            )
        )
    }

    @Composable
    fun phoneBrush(): Brush {
        val colors = OnboardingRedesignTokens.colors
        return Brush.verticalGradient(
            colors = listOf(
                colors.background.canvas,
                colors.surface.cardMuted
            )
        )
    }

    @Composable
    fun cardBrush(active: Boolean): Brush {
        val colors = OnboardingRedesignTokens.colors
        return Brush.verticalGradient(
            colors = listOf(
                if (active) {
                    colors.surface.cardRaised
                } else {
                    colors.surface.card
                },
                colors.surface.card
            )
        )
    }

    @Composable
    fun actionBrush(): Brush {
        val colors = OnboardingRedesignTokens.colors
        return Brush.horizontalGradient(
            colors = listOf(
                colors.accent.cta,
                colors.accent.brandStrong
            )
        )
    }

    @Composable
    fun titleTextStyle(): TextStyle = MaterialTheme.typography.headlineMedium.copy(
        fontSize = 18.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = (-0.2).sp
    )

    @Composable
    fun stepNumberTextStyle(): TextStyle = MaterialTheme.typography.displaySmall.copy(
        fontSize = 22.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.ExtraBold,
        letterSpacing = (-0.6).sp
    )

    @Composable
    fun stepTitleTextStyle(): TextStyle = MaterialTheme.typography.titleMedium.copy(
        fontSize = 14.sp,
        lineHeight = 18.sp,
        fontWeight = FontWeight.Bold
    )

    @Composable
    fun stepSubtitleTextStyle(): TextStyle = MaterialTheme.typography.bodySmall.copy(
        fontSize = 10.sp,
        lineHeight = 14.sp,
        fontWeight = FontWeight.Normal
    )

    @Composable
    fun actionTextStyle(): TextStyle = MaterialTheme.typography.labelLarge.copy(
        fontSize = 13.sp,
        lineHeight = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
