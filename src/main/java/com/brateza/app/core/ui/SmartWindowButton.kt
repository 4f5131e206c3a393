/*
 * Puts a centred, semibold labelLarge text inside SmartFilledButton, passing the click handler and
 * modifier straight through.
 */
package com.brateza.app.core.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * Filled button with a text label; the label wraps up to maxLines, then ends in an ellipsis.
 */
@Composable
fun SmartWindowButton(
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    maxLines: Int,
) {
    SmartFilledButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        // maxLines has no default, so each caller sets it. With 1, a long label stays on one line
        // ending in an ellipsis; with 2, it wraps once before cutting off.
        Text(
            text = label,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
