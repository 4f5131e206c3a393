/*
 * Draws a compact battery indicator in Compose: a percentage label beside a classic Android view
 * that renders the meter. The level is clamped once, and that one value feeds both the label and
 * the meter.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Battery percentage text followed by a small battery meter view; the level is clamped to 0..100.
 */
@Composable
fun BatteryBadge(
    batteryLevel: Int,
    isCharging: Boolean,
    modifier: Modifier = Modifier
) {
    // Clamped once so the text and the meter both get the clamped value: 130 shows
    // "100%", -5 shows "0%".
    val level = batteryLevel.coerceIn(0, 100)
    // The 1.dp gap keeps label and meter nearly touching, and vertical centering lines up the
    // 10.8dp meter with the text.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Setting lineHeight equal to fontSize and turning off font padding trims the space above
        // and below the glyphs, so the label stays close to the meter's height.
        Text(
            text = "$level%",
            color = Color.White.copy(alpha = 0.93f),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.SansSerif,
            style = TextStyle(
                lineHeight = 12.5.sp,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
        // The factory creates the view, and update passes it the clamped level, so setState only
        // ever sees values from 0 to 100.
        AndroidView(
            factory = { ctx -> CoverBatteryMeterView(ctx) },
            modifier = Modifier.size(7.7.dp, 10.8.dp),
            update = { it.setState(level, isCharging) }
        )
    }
}
