/*
 * Renders the cover-detection diagnostics page from the view model's UI state, and formats its raw
 * values into display text. While the screen is in composition, a keyed effect asks the model to
 * suppress the diagnostics overlay and to sample quickly, and it undoes both on dispose. Below
 * that sit four panels in a fixed order: the auto-detection summary with a refresh action, one
 * card per probe status, the shared sensor-state panel, and the trend card. The helper functions
 * turn nullable floats and timestamps into text, with "--" for missing values. They also map the
 * detector's raw reason codes, English labels and mode enum onto string resources, and show
 * unknown text as it is. The `internal` helpers take a `Context` instead of using
 * `stringResource`, so code outside composition in this module can call them.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverProbeStatus
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartWindowButton
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.StatusBadge

/**
 * Stateful entry point that gets its model from Hilt by default and hands `onBack` straight to the
 * page layout.
 */
@Composable
fun SettingsDiagnosticsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsDiagnosticsViewModel = hiltViewModel(),
) {
    // Keeps the `State` holder as well as the delegated value, because
    // `SettingsDiagnosticsPanelContent` takes the holder and reads the latest state itself.
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED.
    val uiStateHolder = model.uiState.collectAsStateWithLifecycle()
    // Each read of `uiState` goes through the holder, so any part that reads it recomposes when
    // the flow emits a new state.
    val uiState by uiStateHolder
    // Passed to the non-composable formatters below, which resolve strings with `getString` and
    // not with `stringResource`.
    val context = LocalContext.current

    // Keyed on `model`, so the flags are set when the screen enters composition. If the model
    // instance changes, the old model gets the reset calls before the new one is switched on.
    DisposableEffect(model) {
        model.setDiagnosticsOverlaySuppressed(true)
        model.setDiagnosticsFastSamplingEnabled(true)
        // Resetting both flags here means leaving the screen never leaves the overlay suppressed
        // or fast sampling running.
        onDispose {
            model.setDiagnosticsOverlaySuppressed(false)
            model.setDiagnosticsFastSamplingEnabled(false)
        }
    }

    SettingsPageLayout(
        title = stringResource(R.string.diagnostics_title),
        subtitle = stringResource(R.string.diagnostics_subtitle),
        modifier = modifier,
        onBack = onBack,
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            Text(stringResource(R.string.diagnostics_auto_title), fontWeight = FontWeight.SemiBold)
            // `maxLines = 2` lets a long translated label wrap to a second line instead of being
            // cut to one.
            SmartWindowButton(
                onClick = model::onRefreshProbeClick,
                label = stringResource(R.string.diagnostics_action_refresh),
                modifier = Modifier.fillMaxWidth(),
                maxLines = 2,
            )
            // The label arrives as raw English detector text and is localised only here, at
            // display time.
            DetailLine(
                stringResource(R.string.diagnostics_detection_label),
                formatDetectionLabel(context, uiState.detectionLabel),
            )
            // Reason codes and the mode enum go through their own mappers; an unmapped reason code
            // shows as its raw text.
            DetailLine(stringResource(R.string.diagnostics_signal_reason), formatSignalReason(context, uiState.signalReason))
            DetailLine(stringResource(R.string.diagnostics_current_mode), diagnosticsDetectionModeLabel(context, uiState.detectionMode))
        }

        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            SettingsSectionTitle(stringResource(R.string.diagnostics_sensor_title))
            // One card per status, in the order of the list; an empty list leaves only the section
            // title.
            uiState.probeStatuses.forEach { status ->
                ProbeStatusCard(status = status)
            }
        }

        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // The fullest sensor-state panel: the magnetic, light and proximity lines, the cover
            // badge, the stored open-cover axes, the proximity sensor and Clear logs.
            with(SettingsDiagnosticsPanelContent(context, uiStateHolder, model)) { invoke() }
        }

        // The subtitle and the trend card both take the current detection mode, and the card also
        // gets the recorded entries.
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            SettingsSectionTitle(stringResource(R.string.diagnostics_sensor_trends))
            Text(buildTrendSubtitle(context, uiState.detectionMode), color = MaterialTheme.colorScheme.onSurfaceVariant)
            SettingsDiagnosticsTrendCard(context, uiState.detectionMode, uiState.entries)
        }
    }
}

/**
 * Shows one probe: a header row with its name and a detected/missing badge, then detail lines
 * whose content depends on whether the probe is magnetic.
 */
@Composable
private fun ProbeStatusCard(
    status: CoverProbeStatus,
) {
    // The translucent `surfaceVariant` sets each nested card apart from the `surface` colour of
    // the panel that holds it.
    SmartWindowPanel(
        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.42f),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // `weight(1f)` gives the text column the remaining width, so the badge keeps its
            // natural size and long sensor names wrap inside the column.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = status.label,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // A blank sensor name skips the line entirely instead of leaving an empty row.
                if (status.sensorName.isNotBlank()) {
                    Text(
                        text = status.sensorName,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Both the badge text and its tone come from `status.available`: Positive when
            // detected, Neutral when missing.
            StatusBadge(
                text = if (status.available) {
                    stringResource(R.string.diagnostics_probe_detected)
                } else {
                    stringResource(R.string.diagnostics_probe_missing)
                },
                tone = if (status.available) {
                    SmartWindowBadgeTone.Positive
                } else {
                    SmartWindowBadgeTone.Neutral
                },
            )
        }
        Column(
            modifier = Modifier.padding(top = 4.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            DetailLine(
                label = stringResource(R.string.diagnostics_string_type),
                value = status.sensorStringType,
            )
            // A magnetic status shows three axis lines and no latest value. For example, a status
            // whose `magneticXUt` is 12.5 shows "12.50 uT" for X, and Y and Z show "--" if they
            // are null.
            if (isMagneticProbeStatus(status)) {
                DetailLine(
                    label = stringResource(R.string.diagnostics_magnetic_axis_x),
                    value = formatValue(status.magneticXUt, "uT"),
                )
                DetailLine(
                    label = stringResource(R.string.diagnostics_magnetic_axis_y),
                    value = formatValue(status.magneticYUt, "uT"),
                )
                DetailLine(
                    label = stringResource(R.string.diagnostics_magnetic_axis_z),
                    value = formatValue(status.magneticZUt, "uT"),
                )
            } else {
                DetailLine(
                    label = stringResource(R.string.diagnostics_latest_value),
                    value = formatFloat(status.lastValue),
                )
            }
            // The timestamp is formatted as a clock time of day, so the date is dropped.
            DetailLine(
                label = stringResource(R.string.diagnostics_last_update),
                value = formatTimestamp(status.lastTimestamp),
            )
        }
    }
}

/**
 * True if any axis value is present or the string type contains "magnetic_field" in any case. So a
 * magnetometer that has no reading yet still gets the three axis rows, each showing "--".
 */
private fun isMagneticProbeStatus(
    status: CoverProbeStatus,
): Boolean {
    return status.magneticXUt != null ||
        status.magneticYUt != null ||
        status.magneticZUt != null ||
        status.sensorStringType.contains("magnetic_field", ignoreCase = true)
}

/**
 * Reads the value as epoch milliseconds through `java.util.Date` and formats it in the device's
 * default locale and time zone. A new `SimpleDateFormat` is built on each call, and null gives
 * "--".
 */
private fun formatTimestamp(
    timestamp: Long?,
): String {
    if (timestamp == null) {
        return "--"
    }
    return java.text.SimpleDateFormat("HH:mm:ss.SSS", java.util.Locale.getDefault())
        .format(java.util.Date(timestamp))
}

/**
 * `Locale.US` fixes the decimal separator as '.' whatever the device locale; "%.2f" rounds to two
 * places, so 12f gives "12.00" and null gives "--".
 */
private fun formatFloat(
    value: Float?,
): String {
    if (value == null) {
        return "--"
    }
    return String.format(java.util.Locale.US, "%.2f", value)
}

/**
 * Checks for null itself so that a missing value gives a bare "--" with no unit. For example,
 * (12.5f, "uT") gives "12.50 uT" and (null, "uT") gives "--".
 */
internal fun formatValue(
    value: Float?,
    unit: String,
): String {
    if (value == null) {
        return "--"
    }
    return "${formatFloat(value)} $unit"
}

/**
 * True maps to the triggered string and false to the idle string.
 */
internal fun formatMagneticState(
    context: android.content.Context,
    magneticClosed: Boolean,
): String {
    return if (magneticClosed) {
        context.getString(R.string.diagnostics_state_triggered)
    } else {
        context.getString(R.string.diagnostics_state_idle)
    }
}

/**
 * The checks run in order: no status or an unavailable sensor gives missing, then no timestamp
 * gives waiting, then near or far. For example, an available sensor with a null `lastTimestamp`
 * reads as waiting even when `proximityNear` is true.
 */
internal fun formatProximityState(
    context: android.content.Context,
    proximityNear: Boolean,
    sensorStatus: CoverProbeStatus?,
    hasFreshSample: Boolean,
): String {
    return when {
        sensorStatus == null || !sensorStatus.available -> context.getString(R.string.diagnostics_probe_missing)
        sensorStatus.lastTimestamp == null -> context.getString(R.string.diagnostics_proximity_sample_waiting)
        proximityNear -> context.getString(R.string.diagnostics_state_near)
        else -> context.getString(R.string.diagnostics_state_far)
    }
}

/**
 * Uses the same first two checks as `formatProximityState`. Once a timestamp exists,
 * `hasFreshSample` chooses between ready and waiting, so a sensor whose last sample is not fresh
 * also shows waiting.
 */
internal fun formatProximitySampleStatus(
    context: android.content.Context,
    sensorStatus: CoverProbeStatus?,
    hasFreshSample: Boolean,
): String {
    if (sensorStatus == null || !sensorStatus.available) {
        return context.getString(R.string.diagnostics_probe_missing)
    }
    val hasTimestamp = sensorStatus.lastTimestamp != null
    if (!hasTimestamp) {
        return context.getString(R.string.diagnostics_proximity_sample_waiting)
    }
    return if (hasFreshSample) {
        context.getString(R.string.diagnostics_proximity_sample_ready)
    } else {
        context.getString(R.string.diagnostics_proximity_sample_waiting)
    }
}

/**
 * Matches the detector's reason codes exactly, case included, to localised strings. "open" and
 * "idle" both give the idle string. An unknown code is shown as raw text and a blank one as "--",
 * so a renamed code on the detector side shows as its raw code here.
 */
internal fun formatSignalReason(
    context: android.content.Context,
    signalReason: String,
): String {
    return when (signalReason) {
        "magnetic_threshold_close" -> context.getString(R.string.signal_reason_magnetic_threshold_close)
        "magnetic_rearm_waiting" -> context.getString(R.string.signal_reason_magnetic_rearm_waiting)
        "magnetic_baseline_reopen" -> context.getString(R.string.signal_reason_magnetic_baseline_reopen)
        "magnetic_peak_drop_reopen" -> context.getString(R.string.signal_reason_magnetic_peak_drop_reopen)
        "magnetic_axis_close" -> context.getString(R.string.signal_reason_magnetic_axis_close)
        "magnetic_axis_reopen" -> context.getString(R.string.signal_reason_magnetic_axis_reopen)
        "magnetic_jump_close" -> context.getString(R.string.signal_reason_magnetic_jump_close)
        "magnetic_hold_closed" -> context.getString(R.string.signal_reason_magnetic_hold_closed)
        "light_recovery_reopen" -> context.getString(R.string.signal_reason_light_recovery_reopen)
        "light_close" -> context.getString(R.string.signal_reason_light_close)
        "proximity_close" -> context.getString(R.string.signal_reason_proximity_close)
        "proximity_open" -> context.getString(R.string.signal_reason_proximity_open)
        "proximity_sample_waiting" -> context.getString(R.string.signal_reason_proximity_sample_waiting)
        "proximity_far_reopen" -> context.getString(R.string.signal_reason_proximity_far_reopen)
        "light_open" -> context.getString(R.string.signal_reason_light_open)
        "light_fallback_close" -> context.getString(R.string.signal_reason_light_fallback_close)
        "magnetic_light_axis_close" -> context.getString(R.string.signal_reason_magnetic_light_axis_close)
        "magnetic_light_axis_reopen" -> context.getString(R.string.signal_reason_magnetic_light_axis_reopen)
        "ambiguous_light_waiting" -> context.getString(R.string.signal_reason_ambiguous_light_waiting)
        "magnetic_light_waiting_dark" -> context.getString(R.string.signal_reason_magnetic_light_waiting_dark)
        "magnetic_light_waiting_bright" -> context.getString(R.string.signal_reason_magnetic_light_waiting_bright)
        "magnetic_light_hold_closed" -> context.getString(R.string.signal_reason_magnetic_light_hold_closed)
        "proximity_light_close" -> context.getString(R.string.signal_reason_proximity_light_close)
        "magnetic_light_fallback_close" -> context.getString(R.string.signal_reason_magnetic_light_fallback_close)
        "light_reclose_while_magnetic_releasing" -> context.getString(R.string.signal_reason_light_reclose_while_magnetic_releasing)
        "open" -> context.getString(R.string.signal_reason_idle)
        "idle" -> context.getString(R.string.signal_reason_idle)
        "no_sensor" -> context.getString(R.string.signal_reason_no_sensor)
        else -> signalReason.ifBlank { "--" }
    }
}

/**
 * Matches the detector's English labels word for word, so any change in spelling or punctuation on
 * the producing side shows the raw English label here. A blank label shows as "--".
 */
internal fun formatDetectionLabel(
    context: android.content.Context,
    detectionLabel: String,
): String {
    return when (detectionLabel) {
        "Auto: cover open" -> context.getString(R.string.detection_label_auto_cover_open)
        "Auto: closed via magnetic" -> context.getString(R.string.detection_label_auto_closed_magnetic)
        "Auto: closed, waiting release" -> context.getString(R.string.detection_label_auto_closed_waiting_release)
        "Auto: stabilizing close" -> context.getString(R.string.detection_label_auto_stabilizing_close)
        "Auto: stabilizing open" -> context.getString(R.string.detection_label_auto_stabilizing_open)
        "Auto: waiting magnetic rearm after reopen" -> context.getString(R.string.detection_label_auto_waiting_magnetic_rearm)
        "Auto: stabilizing open via light recovery" -> context.getString(R.string.detection_label_auto_stabilizing_light_recovery)
        "Auto: closed via proximity + light" -> context.getString(R.string.detection_label_auto_closed_proximity_light)
        "Auto: stabilizing close via proximity + light" -> context.getString(R.string.detection_label_auto_stabilizing_proximity_light)
        "Auto: closed via magnetic + light" -> context.getString(R.string.detection_label_auto_closed_magnetic_light)
        "Auto: stabilizing close via magnetic + light" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_light_close)
        "Auto: stabilizing open via magnetic + light" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_light_open)
        "Auto: closed via proximity" -> context.getString(R.string.detection_label_auto_closed_proximity)
        "Auto: closed via light" -> context.getString(R.string.detection_label_auto_closed_light)
        "Auto: waiting for valid proximity sample" -> context.getString(R.string.detection_label_auto_waiting_valid_proximity)
        "Auto: waiting low light for magnetic close" -> context.getString(R.string.detection_label_auto_waiting_low_light_for_magnetic_close)
        "Auto: waiting bright light for magnetic reopen" -> context.getString(R.string.detection_label_auto_waiting_bright_light_for_magnetic_reopen)
        "Auto: ambiguous light, camera assist suggested" -> context.getString(R.string.detection_label_auto_ambiguous_light)
        "Auto: sensors unavailable" -> context.getString(R.string.detection_label_auto_no_sensor)
        "Auto: stabilizing close via magnetic axis" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_axis_close)
        "Auto: stabilizing open via magnetic axis" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_axis_reopen)
        "Auto: stabilizing close via magnetic jump" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_jump)
        "Auto: stabilizing open via magnetic baseline" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_baseline)
        "Auto: stabilizing open via peak release" -> context.getString(R.string.detection_label_auto_stabilizing_peak_release)
        "Auto: stabilizing close via proximity" -> context.getString(R.string.detection_label_auto_stabilizing_proximity)
        "Auto: stabilizing open via proximity recovery" -> context.getString(R.string.detection_label_auto_stabilizing_proximity_recovery)
        "Auto: waiting for cover state" -> context.getString(R.string.detection_label_auto_waiting_cover_state)
        "Auto: stabilizing close via light" -> context.getString(R.string.detection_label_auto_stabilizing_light)
        "Auto: proximity matched, waiting light confirmation" -> context.getString(R.string.detection_label_auto_waiting_light_confirmation)
        "Auto: stabilizing close via light fallback" -> context.getString(R.string.detection_label_auto_stabilizing_light_fallback)
        "Auto: stabilizing close via magnetic threshold" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_threshold)
        "Auto: stabilizing close via magnetic-light fallback" -> context.getString(R.string.detection_label_auto_stabilizing_magnetic_light_fallback)
        "Sensors idle" -> context.getString(R.string.detection_label_sensors_idle)
        else -> detectionLabel.ifBlank { "--" }
    }
}

/**
 * The `when` is exhaustive over `CoverDetectionMode` with no `else`, so a new enum constant will
 * not compile until it is mapped here. It reuses the `remote_detection_mode_*` strings.
 */
internal fun diagnosticsDetectionModeLabel(
    context: Context,
    mode: CoverDetectionMode,
): String {
    return when (mode) {
        CoverDetectionMode.PROXIMITY_PRIMARY -> context.getString(R.string.remote_detection_mode_proximity)
        CoverDetectionMode.PROXIMITY_LIGHT_FUSION -> context.getString(R.string.remote_detection_mode_proximity_light)
        CoverDetectionMode.LIGHT_PRIMARY -> context.getString(R.string.remote_detection_mode_light)
        CoverDetectionMode.MAGNETIC_PRIMARY -> context.getString(R.string.remote_detection_mode_magnetic)
        CoverDetectionMode.MAGNETIC_LIGHT_FUSION -> context.getString(R.string.remote_detection_mode_magnetic_light)
    }
}
