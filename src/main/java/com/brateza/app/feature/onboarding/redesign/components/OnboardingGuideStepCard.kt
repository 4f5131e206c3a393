/*
 * Renders one numbered guide step as a rounded card, with the number on the left and a title over
 * a muted subtitle on the right. The step model's raised flag picks the card brush and its
 * usesBrandNumber flag picks the number color. Sizes, spacing and text styles come from
 * OnboardingGuideStyle.
 */
package com.brateza.app.feature.onboarding.redesign.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brateza.app.feature.onboarding.redesign.OnboardingRedesignTokens
import com.brateza.app.feature.onboarding.redesign.styles.OnboardingGuideStyle

@Composable
internal fun OnboardingGuideStepCard(
    step: OnboardingGuideStepModel,
    modifier: Modifier = Modifier
) {
    val colors = OnboardingRedesignTokens.colors
    val cardShape = RoundedCornerShape(OnboardingGuideStyle.cardCornerRadius)
    // The number uses the brand accent only when usesBrandNumber is true. Otherwise it takes the
    // same heading color as the title.
    val stepNumberColor = if (step.usesBrandNumber) {
        colors.accent.brand
    } else {
        colors.text.heading
    }

    // Clip, background and border all use the same shape, so they follow the same corners. Padding
    // comes last, so it insets the content inside the stroke. The stroke is the card-stroke token
    // at 72% opacity.
    Row(
        modifier = modifier
            .clip(cardShape)
            .background(
                OnboardingGuideStyle.cardBrush(active = step.raised),
                cardShape
            )
            .border(
                width = OnboardingGuideStyle.cardStrokeWidth,
                color = colors.surface.cardStroke.copy(alpha = 0.72f),
                shape = cardShape
            )
            .padding(
                horizontal = OnboardingGuideStyle.cardInnerPaddingHorizontal,
                vertical = OnboardingGuideStyle.cardInnerPaddingVertical
            ),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The index is shown with a trailing period, so an index of 3 renders as "3.".
        Text(
            text = "${step.index}.",
            color = stepNumberColor,
            style = OnboardingGuideStyle.stepNumberTextStyle()
        )
        // Row measures unweighted children in order, so this column gets the width left over after
        // the number and the 10 dp gap.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(OnboardingGuideStyle.cardContentSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = step.title,
                modifier = Modifier.fillMaxWidth(),
                color = colors.text.heading,
                fontWeight = FontWeight.Bold,
                style = OnboardingGuideStyle.stepTitleTextStyle()
            )
            Text(
                text = step.subtitle,
                modifier = Modifier.fillMaxWidth(),
                color = colors.text.bodyMuted,
                style = OnboardingGuideStyle.stepSubtitleTextStyle()
            )
        }
    }
}
