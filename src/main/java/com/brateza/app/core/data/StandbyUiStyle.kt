/*
 * Groups the standby screen's display settings into one immutable value, whose defaults describe a
 * digital 24-hour minimal clock on a pure black background. As a data class it gets a generated
 * copy, so one setting is changed by copying with that field replaced, and equality compares all
 * fields.
 */
package com.brateza.app.core.data

/**
 * The constructor stores scales, offsets and dim alphas exactly as given, with no range checks.
 * The background and the analog dial image each keep their own fit mode, scale, offsets and dim.
 * Color literals are Long hex values; toInt keeps the low 32 bits, so values above Int.MAX_VALUE
 * become negative Ints.
 */
data class StandbyUiStyle(
    val displayMode: StandbyDisplayMode = StandbyDisplayMode.DIGITAL,
    val clockFormat: StandbyClockFormat = StandbyClockFormat.TWENTY_FOUR_HOUR,
    val clockStyle: StandbyClockStyle = StandbyClockStyle.MINIMAL,
    val digitStyle: StandbyDigitStyle = StandbyDigitStyle.STANDARD,
    val minimalTextWeight: StandbyMinimalTextWeight = StandbyMinimalTextWeight.REGULAR,
    val minimalTextScale: Float = 1f,
    val analogStyle: StandbyAnalogStyle = StandbyAnalogStyle.CLASSIC,
    val roamingTimeZoneId: String = "Asia/Seoul",
    val backgroundStyle: CoverBackgroundStyle = CoverBackgroundStyle.PURE_BLACK,
    val customBackgroundUri: String = "",
    val analogDialImageUri: String = "",
    val backgroundFitMode: StandbyBackgroundFitMode = StandbyBackgroundFitMode.COVER,
    val backgroundScale: Float = 1f,
    val backgroundOffsetX: Float = 0f,
    val backgroundOffsetY: Float = 0f,
    val backgroundDimAlpha: Float = 0.22f,
    val analogDialImageFitMode: StandbyBackgroundFitMode = StandbyBackgroundFitMode.COVER,
    val analogDialImageScale: Float = 1f,
    val analogDialImageOffsetX: Float = 0f,
    val analogDialImageOffsetY: Float = 0f,
    val analogDialImageDimAlpha: Float = 0.18f,
    val customAccentEnabled: Boolean = false,
    val customAccentColor: Int = 0xFF5AF1CA.toInt(),
    val activeDigitMinuteColor: Int = 0xFFFFFFFF.toInt(),
    val activeDigitTextScale: Float = 1f,
    val colorDuoUpperRingColor: Int = 0xFF73D9FF.toInt(),
    val colorDuoLowerRingColor: Int = 0xFFFF809F.toInt(),
    val mechanicalDialStyle: StandbyMechanicalDialStyle = StandbyMechanicalDialStyle()
)
