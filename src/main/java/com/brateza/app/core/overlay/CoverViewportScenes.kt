/*
 * Stateless composables that draw cover-viewport scenes and a small status label. SetupViewport
 * and WaitingViewport use the same layout: a Column that fills its space and stacks a bold white
 * heading, a lighter explanatory line and a small footer in the accent's content colour.
 * StatusChip draws one short text on a rounded Surface in the accent's container colour.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SetupViewport(accent: AccentPalette) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Smart Window",
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )
        Text(
            text = "Temporary activation is enabled. Use the phone app to finish setup.",
            color = Color(0xFFE6F4EF),
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        // This footer is the only text here coloured by the accent. The other lines use fixed
        // white or near-white colours.
        Text(
            text = "Tap to open app",
            color = accent.content,
            fontSize = 10.sp
        )
    }
}

@Composable
fun WaitingViewport(accent: AccentPalette) {
    // Same three-part layout as SetupViewport, with a heading 1sp smaller (21sp on 23sp lines).
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Cover is open",
            color = Color.White,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 23.sp
        )
        Text(
            text = "Close the flap to enter the smart view window.",
            color = Color(0xFFE1EEE7),
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        Text(
            text = "Sensor chain idle",
            color = accent.content,
            fontSize = 10.sp
        )
    }
}

@Composable
fun StatusChip(text: String, accent: AccentPalette) {
    // A 999dp corner is larger than half the chip's height, so the corners are clamped to fully
    // round ends, giving a pill shape.
    Surface(shape = RoundedCornerShape(999.dp), color = accent.container) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = accent.content,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
    }
}
