/*
 * Draws the standby analog clock in Compose: a circular dial sized to the available space,
 * style-specific marks on a Canvas, then hands computed from the clock snapshot. ORBIT passes the
 * dial to drawMechanicalDial and takes its hand lengths, widths and colours from the mechanical
 * spec, while the other styles use fixed white hands. pointOnDial turns an angle and distance into
 * a canvas point for every mark and hand, and drawHand builds each hand from two such points.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyBackgroundFitMode
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The standby's analog clock: the dial of [analogStyle] (the user's dial image for MASCOT, the
 * plate and gears of [mechanicalDialSpec] for ORBIT) with hour and minute hands; [animateDial]
 * adds the second hand and turns the gears with it.
 */
@Composable
internal fun StyledAnalogClockViewport(
    snapshot: ClockSnapshot,
    analogStyle: StandbyAnalogStyle,
    imageUri: String,
    imageFitMode: StandbyBackgroundFitMode,
    imageScale: Float,
    imageOffsetX: Float,
    imageOffsetY: Float,
    imageDimAlpha: Float,
    batteryLevel: Int = 100,
    isCharging: Boolean = false,
    mechanicalDialSpec: MechanicalDialSpec,
    animateDial: Boolean = false,
) {
    val localDensity = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    BoxWithConstraints(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The dial takes 92% of the smaller constraint side in dp: 200×180 dp gives 165.6 dp,
        // leaving a margin inside the box.
        val dialSize = min(maxWidth.value, maxHeight.value) * 0.92f
        // The same size in whole pixels is passed as the dial image's target width and height.
        val dialSizePx = with(localDensity) { dialSize.dp.roundToPx() }
        // Clipping to a circle trims the image and every mark to a round dial.
        Box(modifier = Modifier.size(dialSize.dp).clip(CircleShape)) {
            // The image is composed before the Canvas in the Box, so it lies under the marks and
            // hands.
            if (analogStyle == StandbyAnalogStyle.MASCOT) {
                CustomBackgroundImage(
                    uriString = imageUri,
                    widthPx = dialSizePx,
                    heightPx = dialSizePx,
                    fitMode = imageFitMode,
                    zoom = imageScale,
                    offsetXFraction = imageOffsetX,
                    offsetYFraction = imageOffsetY,
                    dimAlpha = imageDimAlpha,
                )
            }
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Half the shorter side; every mark and hand length below is a fraction of this
                // radius.
                val radius = size.minDimension / 2f
                when (analogStyle) {
                    StandbyAnalogStyle.CLASSIC -> {
                        drawCircle(Color.White.copy(alpha = 0.5f), radius - 1.dp.toPx(), style = Stroke(1.dp.toPx()))
                        // Numerals go every 30°, at 78% of the radius, with a font size of a sixth
                        // of the radius; 12 lands at 360°, the same point as 0°.
                        for (hour in 1..12) {
                            val layout = textMeasurer.measure(
                                hour.toString(),
                                TextStyle(color = Color.White, fontSize = (radius / 6f).toSp()),
                            )
                            val at = pointOnDial(hour * 30f, radius * 0.78f)
                            drawText(layout, topLeft = at - Offset(layout.size.width / 2f, layout.size.height / 2f))
                        }
                    }
                    StandbyAnalogStyle.RING -> {
                        drawCircle(Color.White.copy(alpha = 0.7f), radius - 2.dp.toPx(), style = Stroke(2.dp.toPx()))
                        for (index in 0 until 12) {
                            // Indices 0, 3, 6 and 9 are 12, 3, 6 and 9 o'clock. Their ticks start
                            // further in, at 72%, and are twice as thick.
                            val long = index % 3 == 0
                            drawLine(
                                Color.White,
                                pointOnDial(index * 30f, radius * if (long) 0.72f else 0.8f),
                                pointOnDial(index * 30f, radius * 0.9f),
                                strokeWidth = if (long) 3.dp.toPx() else 1.5.dp.toPx(),
                                cap = StrokeCap.Round,
                            )
                        }
                    }
                    // Sixty dots sit 6° apart; every fifth one, one per hour, is larger and
                    // brighter.
                    StandbyAnalogStyle.DOTTED -> for (index in 0 until 60) {
                        drawCircle(
                            Color.White.copy(alpha = if (index % 5 == 0) 0.95f else 0.45f),
                            if (index % 5 == 0) 2.2.dp.toPx() else 1.dp.toPx(),
                            pointOnDial(index * 6f, radius * 0.88f),
                        )
                    }
                    StandbyAnalogStyle.RETRO -> {
                        drawCircle(Color(0xFFE8D9B5), radius - 3.dp.toPx(), style = Stroke(6.dp.toPx()))
                        drawCircle(Color(0xFFE8D9B5).copy(alpha = 0.5f), radius * 0.82f, style = Stroke(1.dp.toPx()))
                        for (index in 0 until 12) {
                            drawLine(
                                Color(0xFFE8D9B5),
                                pointOnDial(index * 30f, radius * 0.66f),
                                pointOnDial(index * 30f, radius * 0.78f),
                                strokeWidth = 2.5.dp.toPx(),
                            )
                        }
                    }
                    StandbyAnalogStyle.ORBIT -> drawMechanicalDial(mechanicalDialSpec, radius, snapshot, animateDial)
                    // MASCOT draws no marks, because the dial image composed above is the face.
                    StandbyAnalogStyle.MASCOT -> Unit
                }
                // ORBIT hands take their lengths, tails, widths and colours from the spec; every
                // other style gets plain white hands with no tail.
                val spec = mechanicalDialSpec
                val mechanical = analogStyle == StandbyAnalogStyle.ORBIT
                // At 14:30:15 the hour hand is at (2 + 30/60) × 30 = 75° and the minute hand at
                // (30 + 15/60) × 6 = 181.5°, so both hands move between whole steps.
                val hourAngle = (snapshot.hour % 12 + snapshot.minute / 60f) * 30f
                val minuteAngle = (snapshot.minute + snapshot.second / 60f) * 6f
                drawHand(
                    hourAngle,
                    radius * if (mechanical) spec.hourHandLengthRatio else 0.5f,
                    radius * if (mechanical) spec.hourHandBackLengthRatio else 0f,
                    if (mechanical) spec.hourHandWidthDp.dp.toPx() else 4.dp.toPx(),
                    if (mechanical) Color(spec.hourHandColor) else Color.White,
                )
                drawHand(
                    minuteAngle,
                    radius * if (mechanical) spec.minuteHandLengthRatio else 0.74f,
                    radius * if (mechanical) spec.minuteHandBackLengthRatio else 0f,
                    if (mechanical) spec.minuteHandWidthDp.dp.toPx() else 3.dp.toPx(),
                    if (mechanical) Color(spec.minuteHandColor) else Color.White,
                )
                // The second hand appears only while animating, and it always uses the spec's
                // length, width and colour, whatever the style.
                if (animateDial) {
                    drawHand(
                        snapshot.second * 6f,
                        radius * spec.secondHandLengthRatio,
                        0f,
                        spec.secondHandWidthDp.dp.toPx(),
                        Color(spec.secondHandColor),
                    )
                }
                // Drawn last, so the 3 dp cap sits over the point where the hands meet.
                drawCircle(if (mechanical) Color(spec.capColor) else Color.White, 3.dp.toPx())
            }
        }
    }
}

/** The point at [angle] degrees clockwise from 12 o'clock, [distance] from the centre. */
private fun DrawScope.pointOnDial(angle: Float, distance: Float): Offset {
    // Screen y grows downward, so x uses sin and y uses -cos. 0° points up, and 90° at distance d
    // lands d to the right of centre, at 3 o'clock.
    val radians = Math.toRadians(angle.toDouble())
    return center + Offset((sin(radians) * distance).toFloat(), (-cos(radians) * distance).toFloat())
}

private fun DrawScope.drawHand(angle: Float, length: Float, backLength: Float, width: Float, color: Color) {
    // The tail runs backLength past the centre on the opposite side; with backLength 0 the line
    // starts at the centre.
    drawLine(color, pointOnDial(angle + 180f, backLength), pointOnDial(angle, length), strokeWidth = width, cap = StrokeCap.Round)
}

/**
 * The ORBIT dial: [MechanicalDialSpec.ringOption] rings at the edge, the plate and the four gears
 * and balance wheel at their dp sizes and offsets from the centre; while [animate] the gears turn
 * with the seconds.
 */
private fun DrawScope.drawMechanicalDial(spec: MechanicalDialSpec, radius: Float, snapshot: ClockSnapshot, animate: Boolean) {
    val accent = Color(spec.capColor)
    // Each ring sits 4 dp further in than the last, starting 1.5 dp inside the edge, so two rings
    // lie at 1.5 and 5.5 dp.
    for (ring in 0 until spec.ringOption) {
        drawCircle(accent.copy(alpha = 0.6f), radius - (1.5f + ring * 4f) * density, style = Stroke(1.5f * density))
    }
    // The plate size is a diameter in dp, so it is halved for the radius, and the plate's centre
    // is offset from the dial centre.
    drawCircle(Color(0xFF1C1D20), spec.plateSizeDp * density / 2f, center + Offset(spec.plateOffsetXDp * density, spec.plateOffsetYDp * density))
    // Six degrees per second gives the top gear one turn a minute. The left and right gears turn
    // backwards, the centre gear twice as fast and the balance wheel three times as fast.
    val turn = if (animate) snapshot.second * 6f else 0f
    listOf(
        Triple(spec.topGearSizeDp, Offset(spec.topGearOffsetXDp, spec.topGearOffsetYDp), turn),
        Triple(spec.leftGearSizeDp, Offset(spec.leftGearOffsetXDp, spec.leftGearOffsetYDp), -turn),
        Triple(spec.rightGearSizeDp, Offset(spec.rightGearOffsetXDp, spec.rightGearOffsetYDp), -turn),
        Triple(spec.centerGearSizeDp, Offset(spec.centerGearOffsetXDp, spec.centerGearOffsetYDp), turn * 2f),
        Triple(spec.balanceWheelSizeDp, Offset(spec.balanceWheelOffsetXDp, spec.balanceWheelOffsetYDp), turn * 3f),
    ).forEach { (sizeDp, offsetDp, angle) ->
        val gearCenter = center + offsetDp * density
        // Gear sizes and offsets are in dp and are multiplied by density here; each gear is drawn
        // as an outline plus six spokes.
        val gearRadius = sizeDp * density / 2f
        drawCircle(Color(0xFF8A8D93), gearRadius, gearCenter, style = Stroke(1.2f * density))
        // The spokes are 60° apart, so a gear looks the same after every 60° of rotation; the top
        // gear's pattern repeats every ten seconds.
        rotate(angle, gearCenter) {
            for (spoke in 0 until 6) {
                val radians = Math.toRadians(spoke * 60.0)
                drawLine(
                    Color(0xFF8A8D93),
                    gearCenter,
                    gearCenter + Offset((sin(radians) * gearRadius).toFloat(), (-cos(radians) * gearRadius).toFloat()),
                    strokeWidth = 1f * density,
                )
            }
        }
    }
}
