/*
 * Converts mechanical dial settings between the stored StandbyMechanicalDialStyle form and the
 * MechanicalDialSpec that the clock renderer takes, and shows a preview of a spec. Both converters
 * copy the same 31 fields by name, so the two types round-trip field for field. The preview
 * composable feeds a spec straight into StyledAnalogClockViewport, so tuning changes can be seen
 * on a live clock.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.data.StandbyClockFormat
import com.brateza.app.core.data.StandbyMechanicalDialStyle

/**
 * Built once, from a StandbyMechanicalDialStyle made with its no-argument constructor, so the
 * default spec follows whatever defaults that style declares.
 */
val DefaultMechanicalDialSpec: MechanicalDialSpec = StandbyMechanicalDialStyle().toMechanicalDialSpec()

/**
 * Maps each listed style field to the spec parameter of the same name. If a field is added to
 * either type, add it here and in toStandbyMechanicalDialStyle, or its value will not carry across
 * the conversion.
 */
fun StandbyMechanicalDialStyle.toMechanicalDialSpec(): MechanicalDialSpec {
    return MechanicalDialSpec(
        plateSizeDp = plateSizeDp,
        plateOffsetXDp = plateOffsetXDp,
        plateOffsetYDp = plateOffsetYDp,
        topGearSizeDp = topGearSizeDp,
        topGearOffsetXDp = topGearOffsetXDp,
        topGearOffsetYDp = topGearOffsetYDp,
        leftGearSizeDp = leftGearSizeDp,
        leftGearOffsetXDp = leftGearOffsetXDp,
        leftGearOffsetYDp = leftGearOffsetYDp,
        rightGearSizeDp = rightGearSizeDp,
        rightGearOffsetXDp = rightGearOffsetXDp,
        rightGearOffsetYDp = rightGearOffsetYDp,
        centerGearSizeDp = centerGearSizeDp,
        centerGearOffsetXDp = centerGearOffsetXDp,
        centerGearOffsetYDp = centerGearOffsetYDp,
        balanceWheelSizeDp = balanceWheelSizeDp,
        balanceWheelOffsetXDp = balanceWheelOffsetXDp,
        balanceWheelOffsetYDp = balanceWheelOffsetYDp,
        hourHandLengthRatio = hourHandLengthRatio,
        hourHandBackLengthRatio = hourHandBackLengthRatio,
        hourHandWidthDp = hourHandWidthDp,
        minuteHandLengthRatio = minuteHandLengthRatio,
        minuteHandBackLengthRatio = minuteHandBackLengthRatio,
        minuteHandWidthDp = minuteHandWidthDp,
        secondHandLengthRatio = secondHandLengthRatio,
        secondHandWidthDp = secondHandWidthDp,
        ringOption = ringOption,
        hourHandColor = hourHandColor,
        minuteHandColor = minuteHandColor,
        secondHandColor = secondHandColor,
        capColor = capColor,
    )
}

/**
 * Inverse of toMechanicalDialSpec over the same field list, so converting a style to a spec and
 * back returns the values it started with.
 */
fun MechanicalDialSpec.toStandbyMechanicalDialStyle(): StandbyMechanicalDialStyle {
    return StandbyMechanicalDialStyle(
        plateSizeDp = plateSizeDp,
        plateOffsetXDp = plateOffsetXDp,
        plateOffsetYDp = plateOffsetYDp,
        topGearSizeDp = topGearSizeDp,
        topGearOffsetXDp = topGearOffsetXDp,
        topGearOffsetYDp = topGearOffsetYDp,
        leftGearSizeDp = leftGearSizeDp,
        leftGearOffsetXDp = leftGearOffsetXDp,
        leftGearOffsetYDp = leftGearOffsetYDp,
        rightGearSizeDp = rightGearSizeDp,
        rightGearOffsetXDp = rightGearOffsetXDp,
        rightGearOffsetYDp = rightGearOffsetYDp,
        centerGearSizeDp = centerGearSizeDp,
        centerGearOffsetXDp = centerGearOffsetXDp,
        centerGearOffsetYDp = centerGearOffsetYDp,
        balanceWheelSizeDp = balanceWheelSizeDp,
        balanceWheelOffsetXDp = balanceWheelOffsetXDp,
        balanceWheelOffsetYDp = balanceWheelOffsetYDp,
        hourHandLengthRatio = hourHandLengthRatio,
        hourHandBackLengthRatio = hourHandBackLengthRatio,
        hourHandWidthDp = hourHandWidthDp,
        minuteHandLengthRatio = minuteHandLengthRatio,
        minuteHandBackLengthRatio = minuteHandBackLengthRatio,
        minuteHandWidthDp = minuteHandWidthDp,
        secondHandLengthRatio = secondHandLengthRatio,
        secondHandWidthDp = secondHandWidthDp,
        ringOption = ringOption,
        hourHandColor = hourHandColor,
        minuteHandColor = minuteHandColor,
        secondHandColor = secondHandColor,
        capColor = capColor,
    )
}

/**
 * The caller owns spec and recomposes with a new one to update the dial; modifier sizes and places
 * the preview box.
 */
@Composable
fun MechanicalDialTuningPreview(
    spec: MechanicalDialSpec,
    modifier: Modifier = Modifier,
) {
    // The snapshot is remembered across recompositions and uses the 24-hour format whatever the
    // user's setting is.
    val snapshot = rememberClockSnapshot(StandbyClockFormat.TWENTY_FOUR_HOUR)
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Only the spec comes from the caller. The analog style is fixed to ORBIT, and the image
        // arguments are constants: scale 1, offsets 0 and dim alpha 0.
        StyledAnalogClockViewport(
            snapshot = snapshot,
            analogStyle = StandbyAnalogStyle.ORBIT,
            imageUri = "",
            imageFitMode = StandbyBackgroundFitMode.COVER,
            imageScale = 1f,
            imageOffsetX = 0f,
            imageOffsetY = 0f,
            imageDimAlpha = 0f,
            mechanicalDialSpec = spec,
        )
    }
}
