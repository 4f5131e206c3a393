/*
 * Pairs a guide step with its pixel box and gives the points where timeline connectors enter and
 * leave it. Which side each anchor sits on depends on whether the box's horizontal center is in
 * the stage's left or right half.
 */
package com.brateza.app.feature.onboarding.redesign.components

import androidx.compose.ui.geometry.Offset

internal data class OnboardingGuideStepPlacement(
    val step: OnboardingGuideStepModel,
    val left: Float,
    val top: Float,
    val width: Float,
    val height: Float,
) {
    private val centerY: Float get() = top + height / 2f

    /**
     * For example, left 300, width 200 and stage 800 give a center of 400 >= 400, so the entry
     * anchor sits near the left edge, at x 316.
     */
    fun entryAnchor(stageWidth: Float): Offset = if (width / 2f + left >= stageWidth / 2f) {
        Offset(left + width * 0.08f, centerY - height * 0.08f)
    } else {
        Offset(left + width * 0.92f, centerY - height * 0.08f)
    }

    fun exitAnchor(stageWidth: Float): Offset = if (width / 2f + left >= stageWidth / 2f) {
        Offset(left + width * 0.12f, centerY + height * 0.10f)
    } else {
        Offset(left + width * 0.88f, centerY + height * 0.10f)
    }
}
