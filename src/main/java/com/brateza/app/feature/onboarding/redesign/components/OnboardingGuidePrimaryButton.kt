/*
 * Draws a full-width action bar of fixed height with a rounded gradient background and a bold,
 * centered label, taking its sizes, brush and text style from OnboardingGuideStyle and its text
 * color from the shared tokens. It takes no click callback, so any interaction has to come through
 * the modifier the caller passes.
 */
package com.brateza.app.feature.onboarding.redesign.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight

import com.brateza.app.feature.onboarding.redesign.OnboardingRedesignTokens
import com.brateza.app.feature.onboarding.redesign.styles.OnboardingGuideStyle

@Composable
internal fun OnboardingGuidePrimaryButton(
    label: String,
    modifier: Modifier = Modifier
) {
    val colors = OnboardingRedesignTokens.colors
    // The caller's modifier comes first, and clip precedes background, so the gradient is cut to
    // the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(OnboardingGuideStyle.actionButtonHeight)
            .clip(RoundedCornerShape(OnboardingGuideStyle.actionButtonCornerRadius))
            .background(OnboardingGuideStyle.actionBrush()),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = colors.accent.onBrand,
            fontWeight = FontWeight.Bold,
            style = OnboardingGuideStyle.actionTextStyle()
        )
    }
}
