/*
 * Pairs a Dp width and height; the private constructor means only code inside this class can
 * create one.
 */
package com.brateza.app.feature.settings

import androidx.compose.ui.unit.Dp

internal data class FeedbackImageFrame private constructor(
    val width: Dp,
    val height: Dp
)
