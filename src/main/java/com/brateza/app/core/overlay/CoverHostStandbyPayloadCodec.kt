/*
 * Carries a StandbyUiStyle across an Intent as flat extras so that the receiving side can rebuild
 * it. putStandbyStyleExtras writes one extra per style property under the EXTRA_STANDBY_* keys.
 * Enums are stored as their constant names and the mechanical dial style as its serialized string.
 * readStandbyStyle reads the same keys back into a new StandbyUiStyle and substitutes a fixed
 * default for any extra that is missing. The two sides share only the Intent and these key
 * constants, so every key, value type and encoding must be changed on both sides together.
 */
package com.brateza.app.core.overlay

import android.content.Intent

import com.brateza.app.core.data.CoverBackgroundStyle
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.data.StandbyClockFormat
import com.brateza.app.core.data.StandbyClockStyle
import com.brateza.app.core.data.StandbyDigitStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.StandbyMechanicalDialStyle
import com.brateza.app.core.data.StandbyMinimalTextWeight
import com.brateza.app.core.data.StandbyUiStyle

/**
 * There are 28 keys, one per property, and each is used once by the writer and once by the reader;
 * a new property needs a key here, a put below and an argument in readStandbyStyle.
 */
const val EXTRA_STANDBY_ACTIVE_DIGIT_MINUTE_COLOR = "extra_standby_active_digit_minute_color"
const val EXTRA_STANDBY_ACTIVE_DIGIT_TEXT_SCALE = "extra_standby_active_digit_text_scale"
const val EXTRA_STANDBY_ANALOG_DIAL_IMAGE_DIM_ALPHA = "extra_standby_analog_dial_image_dim_alpha"
const val EXTRA_STANDBY_ANALOG_DIAL_IMAGE_FIT_MODE = "extra_standby_analog_dial_image_fit_mode"
const val EXTRA_STANDBY_ANALOG_DIAL_IMAGE_OFFSET_X = "extra_standby_analog_dial_image_offset_x"
const val EXTRA_STANDBY_ANALOG_DIAL_IMAGE_OFFSET_Y = "extra_standby_analog_dial_image_offset_y"
const val EXTRA_STANDBY_ANALOG_DIAL_IMAGE_SCALE = "extra_standby_analog_dial_image_scale"
const val EXTRA_STANDBY_ANALOG_DIAL_IMAGE_URI = "extra_standby_analog_dial_image_uri"
const val EXTRA_STANDBY_ANALOG_STYLE = "extra_standby_analog_style"
const val EXTRA_STANDBY_BACKGROUND_DIM_ALPHA = "extra_standby_background_dim_alpha"
const val EXTRA_STANDBY_BACKGROUND_FIT_MODE = "extra_standby_background_fit_mode"
const val EXTRA_STANDBY_BACKGROUND_OFFSET_X = "extra_standby_background_offset_x"
const val EXTRA_STANDBY_BACKGROUND_OFFSET_Y = "extra_standby_background_offset_y"
const val EXTRA_STANDBY_BACKGROUND_SCALE = "extra_standby_background_scale"
const val EXTRA_STANDBY_BACKGROUND_STYLE = "extra_standby_background_style"
const val EXTRA_STANDBY_BACKGROUND_URI = "extra_standby_background_uri"
const val EXTRA_STANDBY_CLOCK_FORMAT = "extra_standby_clock_format"
const val EXTRA_STANDBY_CLOCK_STYLE = "extra_standby_clock_style"
const val EXTRA_STANDBY_COLOR_DUO_LOWER_RING_COLOR = "extra_standby_color_duo_lower_ring_color"
const val EXTRA_STANDBY_COLOR_DUO_UPPER_RING_COLOR = "extra_standby_color_duo_upper_ring_color"
const val EXTRA_STANDBY_CUSTOM_ACCENT_COLOR = "extra_standby_custom_accent_color"
const val EXTRA_STANDBY_CUSTOM_ACCENT_ENABLED = "extra_standby_custom_accent_enabled"
const val EXTRA_STANDBY_DIGIT_STYLE = "extra_standby_digit_style"
const val EXTRA_STANDBY_DISPLAY_MODE = "extra_standby_display_mode"
const val EXTRA_STANDBY_MECHANICAL_DIAL_STYLE = "extra_standby_mechanical_dial_style"
const val EXTRA_STANDBY_MINIMAL_TEXT_SCALE = "extra_standby_minimal_text_scale"
const val EXTRA_STANDBY_MINIMAL_TEXT_WEIGHT = "extra_standby_minimal_text_weight"
const val EXTRA_STANDBY_ROAMING_TIME_ZONE_ID = "extra_standby_roaming_time_zone_id"

/**
 * Overwrites any extras already stored under these keys, so calling it twice keeps only the second
 * style.
 */
fun Intent.putStandbyStyleExtras(style: StandbyUiStyle) {
    // Enum properties travel as name strings and are parsed back with enumValueOf, which needs an
    // exact, case-sensitive match; if a constant is renamed, an extra holding the old name reads
    // back as the default.
    putExtra(EXTRA_STANDBY_DISPLAY_MODE, style.displayMode.name)
    putExtra(EXTRA_STANDBY_CLOCK_FORMAT, style.clockFormat.name)
    putExtra(EXTRA_STANDBY_CLOCK_STYLE, style.clockStyle.name)
    putExtra(EXTRA_STANDBY_DIGIT_STYLE, style.digitStyle.name)
    putExtra(EXTRA_STANDBY_MINIMAL_TEXT_WEIGHT, style.minimalTextWeight.name)
    // The reader uses getFloatExtra with a default of 1f, and Bundle returns that default when the
    // stored value is not a Float, so scales, offsets and dim alphas must be put as Float.
    putExtra(EXTRA_STANDBY_MINIMAL_TEXT_SCALE, style.minimalTextScale)
    putExtra(EXTRA_STANDBY_ANALOG_STYLE, style.analogStyle.name)
    // A null value here reads back as "Asia/Seoul" through the elvis fallback, while the two URI
    // extras below read back as empty strings when null or absent.
    putExtra(EXTRA_STANDBY_ROAMING_TIME_ZONE_ID, style.roamingTimeZoneId)
    putExtra(EXTRA_STANDBY_BACKGROUND_STYLE, style.backgroundStyle.name)
    putExtra(EXTRA_STANDBY_BACKGROUND_URI, style.customBackgroundUri)
    putExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_URI, style.analogDialImageUri)
    putExtra(EXTRA_STANDBY_BACKGROUND_FIT_MODE, style.backgroundFitMode.name)
    putExtra(EXTRA_STANDBY_BACKGROUND_SCALE, style.backgroundScale)
    putExtra(EXTRA_STANDBY_BACKGROUND_OFFSET_X, style.backgroundOffsetX)
    putExtra(EXTRA_STANDBY_BACKGROUND_OFFSET_Y, style.backgroundOffsetY)
    putExtra(EXTRA_STANDBY_BACKGROUND_DIM_ALPHA, style.backgroundDimAlpha)
    putExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_FIT_MODE, style.analogDialImageFitMode.name)
    putExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_SCALE, style.analogDialImageScale)
    putExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_OFFSET_X, style.analogDialImageOffsetX)
    putExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_OFFSET_Y, style.analogDialImageOffsetY)
    putExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_DIM_ALPHA, style.analogDialImageDimAlpha)
    putExtra(EXTRA_STANDBY_CUSTOM_ACCENT_ENABLED, style.customAccentEnabled)
    putExtra(EXTRA_STANDBY_CUSTOM_ACCENT_COLOR, style.customAccentColor)
    putExtra(EXTRA_STANDBY_ACTIVE_DIGIT_MINUTE_COLOR, style.activeDigitMinuteColor)
    putExtra(EXTRA_STANDBY_ACTIVE_DIGIT_TEXT_SCALE, style.activeDigitTextScale)
    putExtra(EXTRA_STANDBY_COLOR_DUO_UPPER_RING_COLOR, style.colorDuoUpperRingColor)
    putExtra(EXTRA_STANDBY_COLOR_DUO_LOWER_RING_COLOR, style.colorDuoLowerRingColor)
    // This string round-trips through StandbyMechanicalDialStyle.deserialize, which receives the
    // raw extra, including null when the key is absent.
    putExtra(EXTRA_STANDBY_MECHANICAL_DIAL_STYLE, style.mechanicalDialStyle.serialize())
}

/**
 * Each property is read independently with its own fallback, so a partially filled Intent still
 * yields a complete style. For example, an empty Intent gives DIGITAL, TWENTY_FOUR_HOUR and
 * MINIMAL, scales of 1f, offsets of 0f, a background dim of 0.22f, a dial-image dim of 0.18f and
 * customAccentEnabled false.
 */
fun Intent.readStandbyStyle(): StandbyUiStyle {
    // The fallback values are written out in this call, so changing the default for an Intent that
    // lacks an extra means editing the argument here.
    return StandbyUiStyle(
        displayMode = enumExtra(EXTRA_STANDBY_DISPLAY_MODE, StandbyDisplayMode.DIGITAL),
        clockFormat = enumExtra(EXTRA_STANDBY_CLOCK_FORMAT, StandbyClockFormat.TWENTY_FOUR_HOUR),
        clockStyle = enumExtra(EXTRA_STANDBY_CLOCK_STYLE, StandbyClockStyle.MINIMAL),
        digitStyle = enumExtra(EXTRA_STANDBY_DIGIT_STYLE, StandbyDigitStyle.STANDARD),
        minimalTextWeight = enumExtra(EXTRA_STANDBY_MINIMAL_TEXT_WEIGHT, StandbyMinimalTextWeight.REGULAR),
        minimalTextScale = getFloatExtra(EXTRA_STANDBY_MINIMAL_TEXT_SCALE, 1f),
        analogStyle = enumExtra(EXTRA_STANDBY_ANALOG_STYLE, StandbyAnalogStyle.CLASSIC),
        roamingTimeZoneId = getStringExtra(EXTRA_STANDBY_ROAMING_TIME_ZONE_ID) ?: "Asia/Seoul",
        backgroundStyle = enumExtra(EXTRA_STANDBY_BACKGROUND_STYLE, CoverBackgroundStyle.PURE_BLACK),
        customBackgroundUri = getStringExtra(EXTRA_STANDBY_BACKGROUND_URI).orEmpty(),
        analogDialImageUri = getStringExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_URI).orEmpty(),
        backgroundFitMode = enumExtra(EXTRA_STANDBY_BACKGROUND_FIT_MODE, StandbyBackgroundFitMode.COVER),
        backgroundScale = getFloatExtra(EXTRA_STANDBY_BACKGROUND_SCALE, 1f),
        backgroundOffsetX = getFloatExtra(EXTRA_STANDBY_BACKGROUND_OFFSET_X, 0f),
        backgroundOffsetY = getFloatExtra(EXTRA_STANDBY_BACKGROUND_OFFSET_Y, 0f),
        backgroundDimAlpha = getFloatExtra(EXTRA_STANDBY_BACKGROUND_DIM_ALPHA, 0.22f),
        analogDialImageFitMode = enumExtra(
            EXTRA_STANDBY_ANALOG_DIAL_IMAGE_FIT_MODE,
            StandbyBackgroundFitMode.COVER
        ),
        analogDialImageScale = getFloatExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_SCALE, 1f),
        analogDialImageOffsetX = getFloatExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_OFFSET_X, 0f),
        analogDialImageOffsetY = getFloatExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_OFFSET_Y, 0f),
        analogDialImageDimAlpha = getFloatExtra(EXTRA_STANDBY_ANALOG_DIAL_IMAGE_DIM_ALPHA, 0.18f),
        customAccentEnabled = getBooleanExtra(EXTRA_STANDBY_CUSTOM_ACCENT_ENABLED, false),
        customAccentColor = getIntExtra(EXTRA_STANDBY_CUSTOM_ACCENT_COLOR, -10817078),
        activeDigitMinuteColor = getIntExtra(
            EXTRA_STANDBY_ACTIVE_DIGIT_MINUTE_COLOR,
            -1
        ),
        activeDigitTextScale = getFloatExtra(EXTRA_STANDBY_ACTIVE_DIGIT_TEXT_SCALE, 1f),
        colorDuoUpperRingColor = getIntExtra(
            EXTRA_STANDBY_COLOR_DUO_UPPER_RING_COLOR,
            -9184769
        ),
        colorDuoLowerRingColor = getIntExtra(
            EXTRA_STANDBY_COLOR_DUO_LOWER_RING_COLOR,
            -32609
        ),
        mechanicalDialStyle = StandbyMechanicalDialStyle.deserialize(
            getStringExtra(EXTRA_STANDBY_MECHANICAL_DIAL_STYLE)
        )
    )
}

// Falls back to defaultValue when the extra is missing or not a valid constant name.
inline fun <reified T : Enum<T>> Intent.enumExtra(key: String, defaultValue: T): T {
    // orEmpty turns a missing extra into "", which enumValueOf rejects with an exception that
    // runCatching turns into defaultValue, so missing and unknown names take one path; for
    // example, "DIGITAL" parses but "digital" falls back.
    return getStringExtra(key).orEmpty().let { name ->
        runCatching { enumValueOf<T>(name) }.getOrDefault(defaultValue)
    }
}
