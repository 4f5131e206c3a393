/*
 * Lays out a landscape standby clock as a Row of bold white hour and minute texts. The texts are
 * split from the snapshot's primary string at its first colon and sized by the available width.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class LandscapeStandbyClockContent(
    private val clock: ClockSnapshot,
    private val digitFamily: GenericFontFamily,
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // limit = 2 keeps any later colons in the minute part: "12:34:56" gives hour "12" and
        // minute "34:56".
        val primaryParts = clock.primary.split(":", limit = 2)
        val hour = primaryParts.getOrElse(0) { clock.primary }
        // Without a colon, split returns one element, so the hour is the whole string and the
        // minute is empty, which leaves the second Text out.
        val minute = primaryParts.getOrElse(1) { "" }
        // Boxes wider than 128dp get 48sp digits; anything narrower, or exactly 128dp, gets 42sp.
        val clockSize = if (maxWidth > 128.dp) 48.sp else 42.sp
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(hour, color = Color.White, fontSize = clockSize, fontWeight = FontWeight.Bold, fontFamily = digitFamily)
            if (minute.isNotBlank()) {
                Text(minute, color = Color.White, fontSize = clockSize, fontWeight = FontWeight.Bold, fontFamily = digitFamily)
            }
        }
    }
}
