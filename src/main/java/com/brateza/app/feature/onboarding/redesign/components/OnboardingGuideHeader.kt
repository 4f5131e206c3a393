/*
 * Draws the onboarding guide header as a full-width column: a row with a circular badge holding a
 * "<" glyph, then the title text below it. Colors come from the redesign tokens read during
 * composition; sizes, spacing and the title style come from OnboardingGuideStyle.
 */
package com.brateza.app.feature.onboarding.redesign.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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
fun OnboardingGuideHeader(
    title: String,
    modifier: Modifier = Modifier
) {
    val colors = OnboardingRedesignTokens.colors

    // spacedBy puts titleTopSpacing only between the icon row and the title.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(OnboardingGuideStyle.titleTopSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clip precedes background, so the soft brand fill is painted only inside the circle.
            Box(
                modifier = Modifier
                    .size(OnboardingGuideStyle.headerIconSize)
                    .clip(CircleShape)
                    .background(colors.accent.brandSoft),
                contentAlignment = Alignment.Center
            ) {
                // The 1 dp bottom padding nudges the glyph up within the centered badge.
                Text(
                    text = "<",
                    color = colors.accent.icon,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 1.dp)
                )
            }
        }

        // The explicit heading color takes precedence over any color in the title style.
        Text(
            text = title,
            style = OnboardingGuideStyle.titleTextStyle(),
            color = colors.text.heading
        )
    }
}
