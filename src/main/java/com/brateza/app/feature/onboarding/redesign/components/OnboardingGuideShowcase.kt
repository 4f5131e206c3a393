/*
 * Draws a static onboarding mock-up: a gradient page with two faint glow circles behind a rounded
 * phone frame holding a status bar, a title header, a stage of step cards and a bottom button. The
 * stage turns each step's size and position fractions into pixel rectangles, recomputed when the
 * steps or stage size change. It hands the same rectangles to the timeline drawn underneath and to
 * the cards placed on top, so both share one geometry. Sizes and colours come from the style and
 * token objects, and callers can change only the title, button label and steps.
 */
package com.brateza.app.feature.onboarding.redesign.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.brateza.app.core.ui.SmartWindowTheme
import com.brateza.app.feature.onboarding.redesign.OnboardingRedesignTokens
import com.brateza.app.feature.onboarding.redesign.styles.OnboardingGuideStyle
import kotlin.math.roundToInt

@Composable
fun OnboardingGuideShowcase(
    modifier: Modifier = Modifier,
    title: String = "Getting started",
    buttonText: String = "Continue",
    steps: List<OnboardingGuideStepModel> = OnboardingGuideDefaults.steps,
) {
    val colors = OnboardingRedesignTokens.colors

    // The background is applied before the padding, so the page brush covers the whole screen
    // while the backdrop and phone sit inside the padded area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(OnboardingGuideStyle.pageBrush())
            .padding(
                horizontal = OnboardingGuideStyle.pagePaddingHorizontal,
                vertical = OnboardingGuideStyle.pagePaddingVertical,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Box stacks its children in call order, so the glow circles are drawn first and stay
        // behind the phone frame.
        OnboardingGuideBackdrop()

        // Clipping comes before the background and border so both follow the rounded corners, and
        // padding comes last so the column is inset inside the stroke.
        Box(
            modifier = Modifier
                .size(OnboardingGuideStyle.phoneWidth, OnboardingGuideStyle.phoneHeight)
                .clip(RoundedCornerShape(OnboardingGuideStyle.phoneCornerRadius))
                .background(OnboardingGuideStyle.phoneBrush())
                .border(
                    OnboardingGuideStyle.phoneBorderWidth,
                    colors.surface.cardStroke.copy(alpha = 0.65f),
                    RoundedCornerShape(OnboardingGuideStyle.phoneCornerRadius),
                )
                .padding(
                    horizontal = OnboardingGuideStyle.phonePaddingHorizontal,
                    vertical = OnboardingGuideStyle.phonePaddingVertical,
                ),
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                OnboardingGuideStatusBar()

                Spacer(modifier = Modifier.height(OnboardingGuideStyle.headerTopSpacing))

                OnboardingGuideHeader(title = title)

                Spacer(modifier = Modifier.height(OnboardingGuideStyle.stageTopSpacing))

                OnboardingGuideStage(
                    steps = steps,
                    modifier = Modifier.fillMaxWidth(),
                )

                // This weighted spacer takes the height the fixed parts leave over, which pins the
                // button to the bottom of the frame.
                Spacer(modifier = Modifier.weight(1f))

                OnboardingGuidePrimaryButton(label = buttonText)

                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}

@Composable
private fun OnboardingGuideBackdrop() {
    val colors = OnboardingRedesignTokens.colors

    // Offset moves placement only, not size, so the circle's top-left lands 108dp left of and
    // 172dp below the padded area's corner, partly outside it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .offset(x = (-108).dp, y = 172.dp),
    ) {
        Box(
            modifier = Modifier
                .size(186.dp)
                .clip(CircleShape)
                .background(colors.background.glow.copy(alpha = 0.18f)),
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .offset(x = 126.dp, y = 84.dp),
    ) {
        Box(
            modifier = Modifier
                .size(124.dp)
                .clip(CircleShape)
                .background(colors.background.glow.copy(alpha = 0.12f)),
        )
    }
}

@Composable
private fun OnboardingGuideStatusBar() {
    val colors = OnboardingRedesignTokens.colors

    Box(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "9:41",
            color = colors.text.body,
            fontWeight = FontWeight.SemiBold,
        )

        // The dots are aligned to the end while the time keeps the default top-start position,
        // giving a left and right status row.
        Text(
            text = "o o o",
            modifier = Modifier.align(Alignment.CenterEnd),
            color = colors.text.bodyMuted,
        )
    }
}

@Composable
private fun OnboardingGuideStage(
    steps: List<OnboardingGuideStepModel>,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current

    BoxWithConstraints(
        modifier = modifier.height(OnboardingGuideStyle.stageHeight),
    ) {
        // Constraints are converted to pixels because both the placement maths and the offset
        // lambda work in pixels.
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }

        // Fractions are relative to the stage; x is relative to the width left beside the card.
        val placements = remember(steps, widthPx, heightPx) {
            // On a 300px by 400px stage, widthFraction 0.5 gives a 150px card. With xFraction 1.0
            // its left edge is 150, so it sits flush right, and with xFraction 0.5 it is 75, so it
            // is centred. A widthFraction above 1 clamps the spare width to 0, which keeps left at
            // 0. Top is not clamped, so a yFraction plus heightFraction above 1 lets a card extend
            // below the stage.
            steps.map { step ->
                val cardWidth = widthPx * step.widthFraction
                val cardHeight = heightPx * step.heightFraction
                val left = (widthPx - cardWidth).coerceAtLeast(0f) * step.xFraction
                val top = heightPx * step.yFraction

                OnboardingGuideStepPlacement(
                    step = step,
                    left = left,
                    top = top,
                    width = cardWidth,
                    height = cardHeight,
                )
            }
        }

        // The timeline is drawn before the cards so they cover it, and matchParentSize fills the
        // stage without changing its measured size.
        OnboardingGuideTimeline(
            placements = placements,
            modifier = Modifier.matchParentSize(),
        )

        // Each card is placed absolutely from its shared placement. The offset lambda runs at
        // placement time and rounds to whole pixels, and the size goes back to dp, so each card
        // matches its rectangle up to rounding.
        placements.forEach { placement ->
            val localWidth = with(density) { placement.width.toDp() }
            val localHeight = with(density) { placement.height.toDp() }

            OnboardingGuideStepCard(
                step = placement.step,
                modifier = Modifier
                    .offset {
                        IntOffset(
                            x = placement.left.roundToInt(),
                            y = placement.top.roundToInt(),
                        )
                    }
                    .size(localWidth, localHeight),
            )
        }
    }
}

/**
 * Renders the showcase with every default argument inside the app theme.
 */
@Preview(name = "OnboardingGuide", showBackground = true)
@Composable
private fun OnboardingGuideShowcaseDarkPreview() {
    SmartWindowTheme {
        OnboardingGuideShowcase()
    }
}

@Preview(name = "OnboardingGuide Light", showBackground = true)
@Composable
private fun OnboardingGuideShowcaseLightPreview() {
    SmartWindowTheme {
        OnboardingGuideShowcase()
    }
}
