/*
 * Turns the current time into a ClockSnapshot every second and draws the standby clock layouts
 * from it. rememberClockSnapshotForZone keeps a ZonedDateTime in Compose state, and a
 * LaunchedEffect loop replaces it at each whole second. Each new value recomposes the caller,
 * which formats it again through toClockSnapshot. Each layout takes that snapshot plus colours,
 * either a StandbyPalette from standbyStylePalette or explicit ones, and draws inside
 * StandbyFrame, reusing the shared weekday and date helpers.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brateza.app.core.data.StandbyClockFormat
import com.brateza.app.core.data.StandbyDigitStyle
import com.brateza.app.core.data.StandbyMinimalTextWeight
import kotlinx.coroutines.delay
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The time shown by the standby clocks: [primary] is the digital time in the chosen format, the
 * other fields feed the date lines and the analog hands.
 */
data class ClockSnapshot(
    val primary: String,
    val weekday: String,
    val date: String,
    val hour: Int,
    val minute: Int,
    val second: Int,
)

/**
 * The numeric fields come straight from the ZonedDateTime, so hour stays 0-23 in either format. At
 * 21:05, TWELVE_HOUR gives "9:05" and TWENTY_FOUR_HOUR gives "21:05", with hour 21 in both. At
 * 09:05, h drops the padding ("9:05") while HH keeps it ("09:05").
 */
private fun ZonedDateTime.toClockSnapshot(format: StandbyClockFormat): ClockSnapshot {
    /**
     * The locale is read on every call, so a locale change shows at the next recomposition.
     */
    val locale = Locale.getDefault()
    val timePattern = when (format) {
        StandbyClockFormat.TWENTY_FOUR_HOUR -> "HH:mm"
        StandbyClockFormat.TWELVE_HOUR -> "h:mm"
    }
    /**
     * All three strings use that locale: "EEEE" is the full weekday name, and "MMMM d" is the full
     * month name followed by an unpadded day number.
     */
    return ClockSnapshot(
        primary = format(DateTimeFormatter.ofPattern(timePattern, locale)),
        weekday = format(DateTimeFormatter.ofPattern("EEEE", locale)),
        date = format(DateTimeFormatter.ofPattern("MMMM d", locale)),
        hour = hour,
        minute = minute,
        second = second,
    )
}

/** The device's local time, renewed at each full second. */
@Composable
internal fun rememberClockSnapshot(format: StandbyClockFormat): ClockSnapshot =
    rememberClockSnapshotForZone(format, ZoneId.systemDefault().id)

/** The time in [zoneId] (the device's zone when the id is not a valid zone), renewed each second. */
@Composable
internal fun rememberClockSnapshotForZone(format: StandbyClockFormat, zoneId: String): ClockSnapshot {
    // ZoneId.of throws on an unknown or malformed id, and runCatching turns that into the system
    // zone. The result is remembered per zoneId, so the fallback is fixed when the id is first
    // resolved.
    val zone = remember(zoneId) { runCatching { ZoneId.of(zoneId) }.getOrDefault(ZoneId.systemDefault()) }
    // Keyed on zone so that a zone change shows the new zone's time at once instead of after the
    // next tick.
    var now by remember(zone) { mutableStateOf(ZonedDateTime.now(zone)) }
    // A zone change restarts the effect and cancels the old loop. Leaving composition also cancels
    // it, ending the pending delay, so the endless loop never outlives the caller.
    LaunchedEffect(zone) {
        while (true) {
            // Waits until the next whole wall-clock second. At a remainder of 250 ms it waits 750
            // ms, and at exactly 0 it waits a full 1000 ms. Each wait is recomputed, so ticks stay
            // aligned without drift.
            delay(1_000L - System.currentTimeMillis() % 1_000L)
            now = ZonedDateTime.now(zone)
        }
    }
    // Formatting runs on each recomposition, so a new format shows without waiting for a tick.
    return now.toClockSnapshot(format)
}

/**
 * The palette of the S_VIEW, TOP_HORIZONTAL and CITY_DUAL clocks: light text on a faint panel,
 * with the page's accent colours only when the custom accent is on.
 */
internal fun standbyStylePalette(accent: AccentPalette, customAccentEnabled: Boolean): StandbyPalette {
    // Without the custom accent, a fixed colour stands in; panel and panelBorder follow the same
    // switch.
    val accentColor = if (customAccentEnabled) accent.content else Color(0xFF5AF1CA)
    // The text tiers are white at full, 78% and 58% alpha in both cases; softAccent is whichever
    // accent was chosen, at 52% alpha.
    return StandbyPalette(
        primary = Color.White,
        secondary = Color.White.copy(alpha = 0.78f),
        tertiary = Color.White.copy(alpha = 0.58f),
        panel = if (customAccentEnabled) accent.container else Color.White.copy(alpha = 0.06f),
        panelBorder = if (customAccentEnabled) accent.glow else Color.White.copy(alpha = 0.14f),
        accent = accentColor,
        softAccent = accentColor.copy(alpha = 0.52f),
    )
}

/** The full page a digital clock style draws in. */
@Composable
internal fun StandbyFrame(content: @Composable BoxScope.() -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart, content = content)
}

/** Weekday above the date. */
@Composable
internal fun StandbyDateLines(
    clock: ClockSnapshot,
    color: Color,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
) {
    Column(modifier = modifier) {
        Text(clock.weekday, color = color, fontSize = fontSize, lineHeight = lineHeight, fontWeight = fontWeight, textAlign = textAlign)
        Text(clock.date, color = color, fontSize = fontSize, lineHeight = lineHeight, fontWeight = fontWeight, textAlign = textAlign)
    }
}

/** The shared date block under the digital clocks: the weekday in [accent], the date in [dateColor]. */
@Composable
internal fun StandbyDateTextBlock(
    snapshot: ClockSnapshot,
    accent: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    textAlign: TextAlign,
    dateFontSize: TextUnit = fontSize,
    dateColor: Color = accent,
    letterSpacing: TextUnit = TextUnit.Unspecified,
) {
    // Only the weekday gets letterSpacing. The date's size and colour default to the weekday's, so
    // with only accent given the two lines differ just in spacing.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            snapshot.weekday,
            color = accent,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
            letterSpacing = letterSpacing,
        )
        Text(snapshot.date, color = dateColor, fontSize = dateFontSize, fontWeight = fontWeight, textAlign = textAlign)
    }
}

/** Large digits alone with the date under them, weighted and scaled as the style says. */
@Composable
internal fun MinimalStandbyClock(
    snapshot: ClockSnapshot,
    fontFamily: FontFamily,
    digitStyle: StandbyDigitStyle = StandbyDigitStyle.STANDARD,
    weight: StandbyMinimalTextWeight = StandbyMinimalTextWeight.REGULAR,
    scale: Float = 1f,
    accent: AccentPalette = neutralAccentPalette(),
) {
    val fontWeight = when (weight) {
        StandbyMinimalTextWeight.THIN -> FontWeight.Thin
        StandbyMinimalTextWeight.REGULAR -> FontWeight.Normal
        StandbyMinimalTextWeight.BOLD -> FontWeight.Bold
    }
    // Monospaced digits keep their width; the proportional families are set a little tighter.
    val letterSpacing = if (digitStyle == StandbyDigitStyle.MONO) 0.sp else (-1).sp
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // Size and line height scale together: scale 1.5 gives 66 sp text on a 69 sp line.
        Text(
            snapshot.primary,
            color = Color.White,
            fontSize = 44.sp * scale,
            lineHeight = 46.sp * scale,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
        )
        // The date line stays at 10 sp whatever scale, weight or digitStyle is, and joins weekday
        // and date with a comma.
        Text("${snapshot.weekday}, ${snapshot.date}", color = accent.content, fontSize = 10.sp)
    }
}

/** A band across the top with the time and battery level, the date lines below it. */
@Composable
internal fun TopBandStandbyClock(
    snapshot: ClockSnapshot,
    batteryLevel: Int,
    isCharging: Boolean,
    palette: StandbyPalette,
) {
    StandbyFrame {
        Column(modifier = Modifier.fillMaxWidth().padding(top = 30.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // background comes before padding, so the panel colour spans the whole band and the
            // padding only insets the text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(palette.panel)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(snapshot.primary, color = palette.primary, fontSize = 30.sp, fontWeight = FontWeight.Light)
                // The level is shown as given, with " +" while charging: 80 and charging gives
                // "80% +".
                Text(
                    if (isCharging) "$batteryLevel% +" else "$batteryLevel%",
                    color = palette.accent,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // The 12 dp inset lines the date up with the time text in the band above.
            StandbyDateLines(
                clock = snapshot,
                color = palette.secondary,
                fontSize = 10.sp,
                lineHeight = 12.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(horizontal = 12.dp),
            )
        }
    }
}

/** A rounded centre panel holding the time, the date and the battery level. */
@Composable
internal fun CenterPanelStandbyClock(
    snapshot: ClockSnapshot,
    batteryLevel: Int,
    isCharging: Boolean,
    palette: StandbyPalette,
) {
    val shape = RoundedCornerShape(20.dp)
    StandbyFrame {
        // Order matters here: fillMaxWidth(0.86f) sizes the panel, clip rounds the fill that
        // background draws next, the border reuses the same shape, and padding comes last so it
        // only moves the content.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.86f)
                .clip(shape)
                .background(palette.panel)
                .border(1.dp, palette.panelBorder, shape)
                .padding(vertical = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(snapshot.primary, color = palette.primary, fontSize = 34.sp, fontWeight = FontWeight.Light)
            StandbyDateLines(
                clock = snapshot,
                color = palette.secondary,
                fontSize = 10.sp,
                lineHeight = 12.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            Text(
                if (isCharging) "$batteryLevel% +" else "$batteryLevel%",
                color = palette.accent,
                fontSize = 10.sp,
            )
        }
    }
}

/** The hour in white beside the minutes in a bubble of [minuteColor]; [textScale] sizes both. */
@Composable
internal fun BubbleActiveStandbyClock(
    snapshot: ClockSnapshot,
    batteryLevel: Int,
    isCharging: Boolean,
    minuteColor: Color,
    textScale: Float,
) {
    // Splits the formatted time at its colon, so "21:05" gives "21" and "05". Without a colon, the
    // whole string becomes the hour and the minute bubble gets an empty string.
    val hour = snapshot.primary.substringBefore(":")
    val minute = snapshot.primary.substringAfter(":", "")
    StandbyFrame {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(hour, color = Color.White, fontSize = 34.sp * textScale, fontWeight = FontWeight.Bold)
                // A 999 dp radius exceeds half the bubble's height, so it stays a pill at any
                // textScale. The fill is minuteColor at 22% alpha behind the full-colour minutes.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(minuteColor.copy(alpha = 0.22f))
                        .padding(horizontal = 10.dp, vertical = 2.dp),
                ) {
                    Text(minute, color = minuteColor, fontSize = 34.sp * textScale, fontWeight = FontWeight.Bold)
                }
            }
            // White at 78% alpha, the same value standbyStylePalette uses for secondary text.
            StandbyDateLines(
                clock = snapshot,
                color = Color.White.copy(alpha = 0.78f),
                fontSize = 10.sp,
                lineHeight = 12.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
    }
}
