/*
 * Draws two standby clock faces in Compose: one with the time and date in the top-left corner
 * above a pair of large colored discs, and one that stacks a home clock and a secondary time-zone
 * clock separated by a thin rule. Both faces receive ready-formatted ClockSnapshot values and only
 * lay them out. The dual-zone face resolves the secondary zone's display name through
 * localizedStandbyTimeZoneLabel and draws each zone with the shared DualZoneBlock. Nothing here
 * keeps state, so new snapshots simply recompose the faces.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brateza.app.R
import com.brateza.app.core.data.StandbyTimeZoneCatalog
import java.time.ZoneId

@Composable
fun DuoAccentStandbyClock(
    clock: ClockSnapshot,
    batteryLevel: Int,
    isCharging: Boolean,
    upperRingColor: Color,
    lowerRingColor: Color
) {
    StandbyFrame {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The text column and the disc canvas are both children of the same Box, so on a short
            // frame the bottom-anchored discs can draw under the time text.
            Column(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 14.dp, top = 38.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = clock.primary,
                    color = Color.White,
                    fontSize = 30.sp,
                    lineHeight = 30.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = FontFamily.SansSerif,
                    letterSpacing = (-0.9).sp,
                    textAlign = TextAlign.Start
                )
                // A line height of 8sp under a 10sp font packs the date lines tighter than the
                // glyph size.
                StandbyDateLines(
                    clock = clock,
                    color = Color.White.copy(alpha = 0.84f),
                    fontSize = 10.sp,
                    lineHeight = 8.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(top = 5.dp),
                    textAlign = TextAlign.Start
                )
            }

            BoxWithConstraints(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 14.dp)
            ) {
                // The canvas height is 81.04575% of the width, which equals one disc diameter
                // below, so each disc touches the top and bottom edges of the canvas.
                val ringSize = maxWidth * 0.8104575f

                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(ringSize)
                ) {
                    // Two equal circles whose combined span is wider than the canvas, overlapping in the middle
                    val overlapRadius = size.width * 0.8104575f / 2f
                    // Worked example for a width of 306: the radius is about 124 and the
                    // subtracted term is (550 - 306) / 2 = 122, so the left center sits near x =
                    // 2. Roughly half of each disc falls outside the canvas, and the centers end
                    // up about 0.987 of the width apart.
                    val leftCenterX = overlapRadius - (size.width * 1.7973856f - size.width) / 2f
                    // This mirrors the left center about the vertical midline, which places the
                    // right disc near x = 304 in the same example.
                    val rightCenterX = size.width - leftCenterX
                    val centerY = size.height / 2f
                    drawCircle(
                        color = lowerRingColor,
                        radius = overlapRadius,
                        center = Offset(leftCenterX, centerY)
                    )
                    // Because the upper color is drawn second, it paints over the lower color
                    // anywhere the two discs share pixels.
                    drawCircle(
                        color = upperRingColor,
                        radius = overlapRadius,
                        center = Offset(rightCenterX, centerY)
                    )
                }
            }
        }
    }
}

@Composable
fun DualZoneStandbyClock(
    homeClock: ClockSnapshot,
    secondaryClock: ClockSnapshot,
    secondaryTimeZoneId: String,
    batteryLevel: Int,
    isCharging: Boolean,
    palette: StandbyPalette
) {
    val homeLabel = stringResource(R.string.standby_city_local)
    val secondaryLabel = localizedStandbyTimeZoneLabel(secondaryTimeZoneId)
    StandbyFrame {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.82f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            DualZoneBlock(
                label = homeLabel,
                clock = homeClock,
                dotColor = palette.accent,
                palette = palette
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
            ) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The stroke is as wide as the box is tall and runs along its vertical middle,
                    // so it fills exactly the 1dp strip from edge to edge.
                    drawLine(
                        color = palette.panelBorder,
                        start = Offset(0f, size.height / 2f),
                        end = Offset(size.width, size.height / 2f),
                        strokeWidth = size.height
                    )
                }
            }
            DualZoneBlock(
                label = secondaryLabel,
                clock = secondaryClock,
                dotColor = palette.softAccent,
                palette = palette
            )
        }
    }
}

@Composable
fun localizedStandbyTimeZoneLabel(timeZoneId: String): String {
    // ZoneId.of throws on a malformed or unknown id, and in that case the raw string is kept. A
    // valid id is replaced by its normalized form, for example "+1" becomes "+01:00", so the
    // catalog lookup sees the canonical id.
    val normalizedId = runCatching { ZoneId.of(timeZoneId).id }.getOrDefault(timeZoneId)
    // Catalog entries go through string resources so the label follows the app locale. The return
    // inside let exits the whole function.
    StandbyTimeZoneCatalog.optionOf(normalizedId)?.let { option ->
        return stringResource(option.labelResId)
    }
    // This runs for ids that have no catalog entry, including ids that failed to parse.
    return StandbyTimeZoneCatalog.fallbackLabelOf(normalizedId)
}

@Composable
private fun DualZoneBlock(
    label: String,
    clock: ClockSnapshot,
    dotColor: Color,
    palette: StandbyPalette
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no radius or center given, drawCircle uses half the smaller side and the canvas
            // center, which yields a filled 8dp dot.
            Canvas(modifier = Modifier.size(8.dp)) {
                drawCircle(color = dotColor)
            }
            Text(
                text = label,
                color = palette.secondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // The time here is smaller than the single-clock face's 30sp, so two zones fit stacked in
        // the same frame.
        Text(
            text = clock.primary,
            color = palette.primary,
            fontSize = 24.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.Light,
            fontFamily = FontFamily.SansSerif,
            letterSpacing = (-0.7).sp
        )
        StandbyDateLines(
            clock = clock,
            color = palette.tertiary,
            fontSize = 9.sp,
            lineHeight = 8.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start
        )
    }
}
