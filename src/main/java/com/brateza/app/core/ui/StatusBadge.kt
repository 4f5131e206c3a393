package com.brateza.app.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Pill-shaped label tinted by its tone: Positive uses the success token, Warning the warning
 * token, Info the tertiary (blue) token and Neutral the muted text colour, each over a 12% wash of
 * the same colour. The tokens follow the system dark mode, as SmartWindowTheme does.
 */
@Composable
fun StatusBadge(
    text: String,
    tone: SmartWindowBadgeTone,
    modifier: Modifier = Modifier,
) {
    val tokens = if (isSystemInDarkTheme()) SmartWindowTokens.dark else SmartWindowTokens.light
    val color = when (tone) {
        SmartWindowBadgeTone.Positive -> tokens.success
        SmartWindowBadgeTone.Warning -> tokens.warning
        SmartWindowBadgeTone.Neutral -> tokens.onSurfaceVariant
        SmartWindowBadgeTone.Info -> tokens.tertiary
    }
    Text(
        text = text,
        modifier = modifier
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = color,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.SemiBold,
    )
}
