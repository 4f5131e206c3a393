/*
 * Draws the standby cover screen from a CoverHostPayload by reading its standby style settings and
 * choosing one clock composable to show. It first derives the shared inputs: clock snapshots, a
 * palette and a font family. It then checks the minimal digital case before the general branch on
 * display mode and clock style. A battery badge is placed in the top-end corner in every case. The
 * remaining payload values pass straight into the chosen clock.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brateza.app.core.data.StandbyClockStyle
import com.brateza.app.core.data.StandbyDigitStyle
import com.brateza.app.core.data.StandbyDisplayMode

@Composable
internal fun StandbyViewport(payload: CoverHostPayload, accent: AccentPalette, animateDial: Boolean = false) {
    // Every digital clock variant and the date block read this one snapshot, so all parts of the
    // screen show the same instant.
    val clockSnapshot = rememberClockSnapshot(payload.standbyStyle.clockFormat)
    // This snapshot uses the same clock format as the home snapshot, so both times in the
    // CITY_DUAL layout follow the same format setting.
    val secondaryZoneSnapshot = rememberClockSnapshotForZone(
        format = payload.standbyStyle.clockFormat,
        zoneId = payload.standbyStyle.roamingTimeZoneId,
    )
    // Both conditions are needed, because a MINIMAL clock style with ANALOG display mode is not
    // caught here and goes to the analog viewport instead.
    val isMinimalDigital = payload.standbyStyle.displayMode == StandbyDisplayMode.DIGITAL &&
        payload.standbyStyle.clockStyle == StandbyClockStyle.MINIMAL
    // Only TOP_HORIZONTAL, CITY_DUAL and S_VIEW take this palette; COLOR_DUO and DIGITAL_ACTIVE
    // get their colors directly from stored style values.
    val standbyPalette = standbyStylePalette(
        accent,
        payload.standbyStyle.customAccentEnabled,
    )
    // This when has no else branch, so adding a digit style will not compile until it is mapped
    // here; for example, SOFT maps to the serif family.
    val standbyFontFamily = when (payload.standbyStyle.digitStyle) {
        StandbyDigitStyle.STANDARD  -> FontFamily.SansSerif
        StandbyDigitStyle.MONO      -> FontFamily.Monospace
        StandbyDigitStyle.SOFT      -> FontFamily.Serif
    }

    // Compose draws later children of a Box on top of earlier ones, so the full-size clock box
    // added after the badge is drawn over it where they overlap.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        BatteryBadge(
            batteryLevel = payload.batteryLevel,
            isCharging = payload.isCharging,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 8.dp, end = 8.dp),
        )
        if (isMinimalDigital) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The minimal clock gets the raw accent instead of the derived palette. It gets
                // the digit style as well as the resolved font family.
                MinimalStandbyClock(
                    snapshot = clockSnapshot,
                    fontFamily = standbyFontFamily,
                    digitStyle = payload.standbyStyle.digitStyle,
                    weight = payload.standbyStyle.minimalTextWeight,
                    scale = payload.standbyStyle.minimalTextScale,
                    accent = accent,
                )
            }
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                when (payload.standbyStyle.displayMode) {
                StandbyDisplayMode.DIGITAL -> {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        when (payload.standbyStyle.clockStyle) {
                            // The two ring colors are stored as numbers and wrapped with
                            // Color(...) here, so they do not follow the accent or the palette.
                            StandbyClockStyle.COLOR_DUO -> DuoAccentStandbyClock(
                                clock = clockSnapshot,
                                batteryLevel = payload.batteryLevel,
                                isCharging = payload.isCharging,
                                upperRingColor = Color(payload.standbyStyle.colorDuoUpperRingColor),
                                lowerRingColor = Color(payload.standbyStyle.colorDuoLowerRingColor),
                            )
                            StandbyClockStyle.TOP_HORIZONTAL -> TopBandStandbyClock(
                                snapshot = clockSnapshot,
                                batteryLevel = payload.batteryLevel,
                                isCharging = payload.isCharging,
                                palette = standbyPalette,
                            )
                            // Only this style uses the secondary-zone snapshot and the roaming
                            // zone id; the other styles ignore both.
                            StandbyClockStyle.CITY_DUAL -> DualZoneStandbyClock(
                                homeClock = clockSnapshot,
                                secondaryClock = secondaryZoneSnapshot,
                                secondaryTimeZoneId = payload.standbyStyle.roamingTimeZoneId,
                                batteryLevel = payload.batteryLevel,
                                isCharging = payload.isCharging,
                                palette = standbyPalette,
                            )
                            StandbyClockStyle.S_VIEW -> CenterPanelStandbyClock(
                                snapshot = clockSnapshot,
                                batteryLevel = payload.batteryLevel,
                                isCharging = payload.isCharging,
                                palette = standbyPalette,
                            )
                            // The minute color and text scale come straight from the style
                            // settings, which makes this the one digital style besides the minimal
                            // clock that takes a text scale.
                            StandbyClockStyle.DIGITAL_ACTIVE -> BubbleActiveStandbyClock(
                                snapshot = clockSnapshot,
                                batteryLevel = payload.batteryLevel,
                                isCharging = payload.isCharging,
                                minuteColor = Color(payload.standbyStyle.activeDigitMinuteColor),
                                textScale = payload.standbyStyle.activeDigitTextScale,
                            )
                            StandbyClockStyle.MINIMAL -> Unit
                        }
                    // When the helper returns false, the date block goes under the clock in the
                    // same column, 6dp below it.
                    if (!usesInternalStandbyChrome(payload.standbyStyle.clockStyle)) {
                            // The colors here are fixed and do not depend on the accent. The date
                            // line uses the same tint at 78% alpha and 9sp, under an 11sp main
                            // line.
                            StandbyDateTextBlock(
                                snapshot = clockSnapshot,
                                accent  = Color(0xFFE4F0EC),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Normal,
                                dateFontSize = 9.sp,
                                dateColor = Color(0xFFE4F0EC).copy(alpha = 0.78f),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }

                // The analog branch ignores clockStyle and digitStyle. It is also the only place
                // animateDial is used, and the mechanical dial setting is converted to a spec on
                // every recomposition.
                StandbyDisplayMode.ANALOG -> StyledAnalogClockViewport(
                    snapshot              = clockSnapshot,
                    analogStyle           = payload.standbyStyle.analogStyle,
                    imageUri              = payload.standbyStyle.analogDialImageUri,
                    imageFitMode          = payload.standbyStyle.analogDialImageFitMode,
                    imageScale            = payload.standbyStyle.analogDialImageScale,
                    imageOffsetX          = payload.standbyStyle.analogDialImageOffsetX,
                    imageOffsetY          = payload.standbyStyle.analogDialImageOffsetY,
                    imageDimAlpha         = payload.standbyStyle.analogDialImageDimAlpha,
                    batteryLevel          = payload.batteryLevel,
                    isCharging            = payload.isCharging,
                    mechanicalDialSpec    = payload.standbyStyle.mechanicalDialStyle.toMechanicalDialSpec(),
                    animateDial           = animateDial,
                )
                }
            }
        }
    }
}

// Styles that draw their own chrome, so the shared date block is skipped for them.
private fun usesInternalStandbyChrome(clockStyle: StandbyClockStyle): Boolean {
    // This when has no else branch, so adding a clock style will not compile until it is sorted
    // here. MINIMAL is the only style that returns false.
    return when (clockStyle) {
        StandbyClockStyle.MINIMAL -> false
        StandbyClockStyle.COLOR_DUO,
        StandbyClockStyle.TOP_HORIZONTAL,
        StandbyClockStyle.CITY_DUAL,
        StandbyClockStyle.S_VIEW,
        StandbyClockStyle.DIGITAL_ACTIVE,
        -> true
    }
}
