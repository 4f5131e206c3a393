/*
 * Draws a dashed curved connector between each pair of consecutive guide step placements, with a
 * node at each curve's start, midpoint and end. Anchors come from the placements' exit and entry
 * points measured against the canvas width, so the list order sets the path. Colours come from the
 * redesign tokens: connector colour alternates by pair, and whether a node is active depends on
 * the pair's index.
 */
package com.brateza.app.feature.onboarding.redesign.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.brateza.app.feature.onboarding.redesign.OnboardingRedesignTokens

@Composable
internal fun OnboardingGuideTimeline(
    placements: List<OnboardingGuideStepPlacement>,
    modifier: Modifier = Modifier,
) {
    val colors = OnboardingRedesignTokens.colors
    val density = LocalDensity.current
    // These dp sizes are converted to pixels with the current density before the Canvas draws.
    val strokeWidth = with(density) { 1.25.dp.toPx() }
    val dashOnLength = with(density) { 9.dp.toPx() }
    val dashOffLength = with(density) { 7.dp.toPx() }
    val smallDotRadius = with(density) { 4.dp.toPx() }
    val largeDotRadius = with(density) { 8.dp.toPx() }

    Canvas(modifier = modifier) {
        // zipWithNext yields n-1 pairs, so zero or one placement draws nothing. Here index counts
        // pairs, not steps.
        placements.zipWithNext().forEachIndexed { index, (currentStep, nextStep) ->
            val start = currentStep.exitAnchor(size.width)
            val end = nextStep.entryAnchor(size.width)
            // Both control points share midX, which gives an S-curve that is horizontal at each
            // end. For example, start (100,50) and end (300,150) give control points (200,50) and
            // (200,150).
            val midX = (start.x + end.x) / 2f

            val path = Path().apply {
                moveTo(start.x, start.y)
                cubicTo(midX, start.y, midX, end.y, end.x, end.y)
            }

            drawPath(
                path = path,
                color = if (index % 2 == 0) colors.accent.connectorActive else colors.accent.connector,
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round,
                    pathEffect = PathEffect.dashPathEffect(
                        intervals = floatArrayOf(dashOnLength, dashOffLength),
                        phase = 0f,
                    ),
                ),
            )

            // The start node is always drawn active. Each inner step gets a node twice, first as
            // one pair's end and then as the next pair's start, so the later, active start ends up
            // on top.
            drawGuideNode(
                center = start,
                radius = smallDotRadius,
                glowRadius = largeDotRadius,
                active = true,
                glowColor = colors.accent.brandSoft,
                fillColor = colors.accent.node,
                highlightColor = colors.text.inverse.copy(alpha = 0.92f),
            )

            drawGuideNode(
                center = Offset(
                    x = (start.x + end.x) / 2f,
                    y = (start.y + end.y) / 2f,
                ),
                radius = smallDotRadius,
                glowRadius = largeDotRadius,
                active = index != 1,
                glowColor = colors.accent.brandSoft,
                fillColor = colors.accent.node,
                highlightColor = colors.text.inverse.copy(alpha = 0.92f),
                inactiveGlowColor = colors.surface.cardStroke.copy(alpha = 0.32f),
                inactiveFillColor = colors.accent.connector,
            )

            drawGuideNode(
                center = end,
                radius = smallDotRadius,
                glowRadius = largeDotRadius,
                active = index == placements.lastIndex - 1,
                glowColor = colors.accent.brandSoft,
                fillColor = colors.accent.node,
                highlightColor = colors.text.inverse.copy(alpha = 0.92f),
                inactiveGlowColor = colors.surface.cardStroke.copy(alpha = 0.32f),
                inactiveFillColor = colors.accent.connector,
            )
        }
    }
}

/**
 * Stacks three circles on the same center: a glow at glowRadius, a fill at radius, then a
 * highlight at 26% of radius. The inactive colours default to the active ones, so a call that
 * omits them draws an active-looking node.
 */
private fun DrawScope.drawGuideNode(
    center: Offset,
    radius: Float,
    glowRadius: Float,
    active: Boolean,
    glowColor: Color,
    fillColor: Color,
    highlightColor: Color,
    inactiveGlowColor: Color = glowColor,
    inactiveFillColor: Color = fillColor,
) {
    drawCircle(
        color = if (active) glowColor else inactiveGlowColor,
        radius = glowRadius,
        center = center,
    )
    drawCircle(
        color = if (active) fillColor else inactiveFillColor,
        radius = radius,
        center = center,
    )
    // The highlight ignores active and looks the same on every node.
    drawCircle(
        color = highlightColor,
        radius = radius * 0.26f,
        center = center,
    )
}
