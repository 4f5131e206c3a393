/*
 * Validates activation input and turns RemoteFeatureSettings into localized one-line descriptions
 * for display on the settings screen. validateActivationInput returns the first error message it
 * finds or null, and runActivationSubmit treats null as permission to call the service.
 * buildRemoteConfigParamLines emits the detection mode first, then the fixed detection lines, then
 * the floating-window lines only when a window config exists. Float thresholds go through
 * formatRemoteDecimal so they print without trailing zeros or exponent notation, while the other
 * values are passed straight to their format strings.
 */
package com.brateza.app.feature.settings

import android.content.Context
import android.util.Patterns
import com.brateza.app.R
import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverDetectionRemoteConfig
import com.brateza.app.core.data.RemoteFeatureSettings
import com.brateza.app.core.overlay.CoverLayoutFramework
import java.math.BigDecimal

/**
 * Checks the email before the code, so input with both a bad email and a bad code reports only the
 * email error; returns null when both pass.
 */
internal fun validateActivationInput(
    context: Context,
    email: String,
    activationCode: String
): String? {
    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        return context.getString(R.string.error_invalid_email)
    }
    // The code needs at least 8 characters and only letters, digits or hyphens; "ABCD-1234"
    // passes, "ABC 1234" fails on the space and "AB-12" fails on length. isLetterOrDigit also
    // accepts non-Latin letters and digits.
    if (activationCode.length < 8 || activationCode.any { !it.isLetterOrDigit() && it != '-' }) {
        return context.getString(R.string.error_invalid_activation_code)
    }
    return null
}

/**
 * List order is display order: one mode line, the 19 detection lines, then 10 window lines when
 * floatingWindowConfig is non-null, giving 20 or 30 lines.
 */
internal fun buildRemoteConfigParamLines(
    context: Context,
    settings: RemoteFeatureSettings
): List<String> {
    val lines = mutableListOf<String>()
    lines += context.getString(
        R.string.remote_param_detection_mode,
        remoteDetectionModeLabel(context, settings.coverDetectionMode)
    )
    lines += buildRemoteDetectionParamLines(context, settings.coverDetectionConfig)

    // With no window config nothing is added, so the list ends with the detection lines.
    settings.floatingWindowConfig?.let { windowConfig ->
        lines += listOf(
            context.getString(R.string.remote_param_window_width, windowConfig.widthDp),
            context.getString(R.string.remote_param_window_height, windowConfig.heightDp),
            context.getString(
                R.string.remote_param_layout_framework,
                remoteLayoutFrameworkLabel(context, windowConfig.layoutFramework)
            ),
            context.getString(
                R.string.remote_param_anchor_position,
                windowConfig.anchorPosition.serverValue
            ),
            context.getString(R.string.remote_param_horizontal_margin, windowConfig.marginXDp),
            context.getString(R.string.remote_param_vertical_margin, windowConfig.marginYDp),
            context.getString(R.string.remote_param_corner_radius, windowConfig.cornerRadiusDp),
            context.getString(R.string.remote_param_content_padding, windowConfig.contentPaddingDp),
            context.getString(
                R.string.remote_param_stroke_enabled,
                remoteBooleanLabel(context, windowConfig.enableStroke)
            ),
            context.getString(
                R.string.remote_param_landscape_supported,
                remoteBooleanLabel(context, windowConfig.supportLandscape)
            )
        )
    }

    return lines
}

/**
 * Produces one line per detection parameter in a fixed order; decimal thresholds are formatted
 * through formatRemoteDecimal, and the remaining values go straight to the format arguments.
 */
private fun buildRemoteDetectionParamLines(
    context: Context,
    detectionConfig: CoverDetectionRemoteConfig
): List<String> {
    return listOf(
        context.getString(
            R.string.remote_param_magnetic_open_threshold,
            formatRemoteDecimal(detectionConfig.magneticOpenThresholdUt)
        ),
        context.getString(
            R.string.remote_param_magnetic_close_threshold,
            formatRemoteDecimal(detectionConfig.magneticCloseThresholdUt)
        ),
        context.getString(
            R.string.remote_param_magnetic_light_gate_threshold,
            formatRemoteDecimal(detectionConfig.magneticLightGateThresholdLux)
        ),
        context.getString(
            R.string.remote_param_magnetic_axis_trigger_hold,
            detectionConfig.magneticAxisTriggerHoldMs
        ),
        context.getString(
            R.string.remote_param_magnetic_formal_baseline_capture,
            detectionConfig.magneticFormalBaselineCaptureMs
        ),
        context.getString(
            R.string.remote_param_magnetic_rearm_release_drop,
            formatRemoteDecimal(detectionConfig.magneticRearmReleaseDropUt)
        ),
        context.getString(
            R.string.remote_param_proximity_sample_freshness,
            detectionConfig.proximitySampleFreshnessMs
        ),
        context.getString(
            R.string.remote_param_magnetic_light_close_stability,
            detectionConfig.magneticLightCloseStabilityMs
        ),
        context.getString(
            R.string.remote_param_magnetic_light_open_stability,
            detectionConfig.magneticLightOpenStabilityMs
        ),
        context.getString(
            R.string.remote_param_magnetic_close_stability,
            detectionConfig.magneticCloseStabilityMs
        ),
        context.getString(
            R.string.remote_param_magnetic_open_stability,
            detectionConfig.magneticOpenStabilityMs
        ),
        context.getString(
            R.string.remote_param_proximity_light_closed_threshold,
            formatRemoteDecimal(detectionConfig.proximityLightClosedThresholdLux)
        ),
        context.getString(
            R.string.remote_param_proximity_light_close_stability,
            detectionConfig.proximityLightCloseStabilityMs
        ),
        context.getString(
            R.string.remote_param_proximity_light_open_stability,
            detectionConfig.proximityLightOpenStabilityMs
        ),
        context.getString(
            R.string.remote_param_proximity_close_stability,
            detectionConfig.proximityCloseStabilityMs
        ),
        context.getString(
            R.string.remote_param_proximity_open_stability,
            detectionConfig.proximityOpenStabilityMs
        ),
        context.getString(
            R.string.remote_param_light_only_closed_threshold,
            formatRemoteDecimal(detectionConfig.lightOnlyClosedThresholdLux)
        ),
        context.getString(
            R.string.remote_param_light_close_stability,
            detectionConfig.lightCloseStabilityMs
        ),
        context.getString(
            R.string.remote_param_light_open_stability,
            detectionConfig.lightOpenStabilityMs
        )
    )
}

private fun remoteBooleanLabel(
    context: Context,
    value: Boolean
): String = context.getString(
    if (value) R.string.common_yes else R.string.common_no
)

/**
 * Building from value.toString() keeps the float's short decimal form rather than its exact binary
 * expansion, so 0.1f gives "0.1" and not 0.100000001490116..., and 25.0f gives "25" because
 * stripTrailingZeros yields 2.5E+1 and toPlainString writes it without the exponent. A NaN or
 * infinite value makes the BigDecimal constructor throw NumberFormatException.
 */
private fun formatRemoteDecimal(value: Float): String {
    return BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
}

/**
 * The when has no else branch, so adding a CoverDetectionMode value stops compilation until a
 * label is mapped here.
 */
private fun remoteDetectionModeLabel(
    context: Context,
    mode: CoverDetectionMode
): String = when (mode) {
    CoverDetectionMode.PROXIMITY_PRIMARY -> context.getString(R.string.remote_detection_mode_proximity)
    CoverDetectionMode.LIGHT_PRIMARY -> context.getString(R.string.remote_detection_mode_light)
    CoverDetectionMode.PROXIMITY_LIGHT_FUSION -> context.getString(R.string.remote_detection_mode_proximity_light)
    CoverDetectionMode.MAGNETIC_PRIMARY -> context.getString(R.string.remote_detection_mode_magnetic)
    CoverDetectionMode.MAGNETIC_LIGHT_FUSION -> context.getString(R.string.remote_detection_mode_magnetic_light)
}

/**
 * Like the detection-mode mapping, this when must cover every CoverLayoutFramework value to
 * compile.
 */
private fun remoteLayoutFrameworkLabel(
    context: Context,
    framework: CoverLayoutFramework
): String = when (framework) {
    CoverLayoutFramework.SMALL_PORTRAIT -> context.getString(R.string.remote_layout_framework_small_portrait)
    CoverLayoutFramework.SMALL_LANDSCAPE -> context.getString(R.string.remote_layout_framework_small_landscape)
    CoverLayoutFramework.LARGE_LANDSCAPE -> context.getString(R.string.remote_layout_framework_large_landscape)
}
