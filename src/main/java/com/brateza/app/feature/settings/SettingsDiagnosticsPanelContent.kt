/*
 * Renders the diagnostics section of the settings screen as one column: a heading, a badge for the
 * cover state, labelled detail lines for the detection mode, magnetic, proximity and light
 * readings and the detection outcome, and then a button that clears the logged entries. The class
 * holds a Context, a Compose State of SettingsDiagnosticsUiState and the view model. Its
 * composable invoke is an extension on ColumnScope, so it can only be called inside a Column,
 * which stacks the children it emits. Every row reads uiState.value during composition, so Compose
 * recomposes the panel when that state changes. The clear button is the panel's only call back
 * into the view model.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.brateza.app.R
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.StatusBadge

/**
 * The Context goes to the label and format helpers as an argument, while headings and row labels
 * are looked up with stringResource inside composition.
 */
internal class SettingsDiagnosticsPanelContent(
    private val context: Context,
    private val uiState: State<SettingsDiagnosticsUiState>,
    private val viewModel: SettingsDiagnosticsViewModel,
) {

    /**
     * Declaring invoke as an operator lets a caller that already has a ColumnScope receiver render
     * the panel by calling the instance like a function.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Text(
            text = stringResource(R.string.diagnostics_current_decision),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        // Text and tone are chosen from the same isCoverClosed flag, so they always agree: closed
        // gives the Positive tone and open gives the Warning tone.
        StatusBadge(
            text = if (uiState.value.isCoverClosed) {
                stringResource(R.string.diagnostics_cover_closed)
            } else {
                stringResource(R.string.diagnostics_cover_open)
            },
            tone = if (uiState.value.isCoverClosed) SmartWindowBadgeTone.Positive else SmartWindowBadgeTone.Warning,
            modifier = Modifier.fillMaxWidth(),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_current_mode),
            value = diagnosticsDetectionModeLabel(context, uiState.value.detectionMode),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_magnetic_state),
            value = formatMagneticState(context, uiState.value.magneticClosed),
        )
        // These three rows show the live per-axis magnetic readings with the unit "uT". The three
        // persisted open-state rows after them use the same unit, so the two sets can be compared
        // line by line.
        DetailLine(
            label = stringResource(R.string.diagnostics_magnetic_axis_x),
            value = formatValue(uiState.value.magneticXUt, unit = "uT"),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_magnetic_axis_y),
            value = formatValue(uiState.value.magneticYUt, unit = "uT"),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_magnetic_axis_z),
            value = formatValue(uiState.value.magneticZUt, unit = "uT"),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_persisted_open_axis_x),
            value = formatValue(uiState.value.persistedOpenMagneticXUt, unit = "uT"),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_persisted_open_axis_y),
            value = formatValue(uiState.value.persistedOpenMagneticYUt, unit = "uT"),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_persisted_open_axis_z),
            value = formatValue(uiState.value.persistedOpenMagneticZUt, unit = "uT"),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_proximity_state),
            value = formatProximityState(
                context = context,
                proximityNear = uiState.value.proximityNear,
                sensorStatus = uiState.value.proximitySensorStatus,
                hasFreshSample = uiState.value.hasFreshProximitySample,
            ),
        )
        // Inside this block the state's properties are referenced directly, through a single read
        // of uiState.value.
        with(uiState.value) {
            // If the status is null or its name is blank, the row shows "--" instead of an empty
            // value. The sensor type row below follows the same rule.
            DetailLine(
                label = stringResource(R.string.diagnostics_active_proximity_sensor),
                value = proximitySensorStatus?.sensorName?.takeIf { it.isNotBlank() } ?: "--",
            )
            DetailLine(
                label = stringResource(R.string.diagnostics_proximity_sensor_type),
                value = proximitySensorStatus?.sensorStringType?.takeIf { it.isNotBlank() } ?: "--",
            )
            DetailLine(
                label = stringResource(R.string.diagnostics_proximity_sample_status),
                value = formatProximitySampleStatus(
                    context = context,
                    sensorStatus = proximitySensorStatus,
                    hasFreshSample = hasFreshProximitySample,
                ),
            )
            // The safe call means a missing sensor status reaches formatValue as null rather than
            // throwing.
            DetailLine(
                label = stringResource(R.string.diagnostics_latest_proximity_distance),
                value = formatValue(proximitySensorStatus?.lastValue, unit = "cm"),
            )
            DetailLine(
                label = stringResource(R.string.diagnostics_light_value),
                value = formatValue(lightLux, unit = "lux"),
            )
        }
        DetailLine(
            label = stringResource(R.string.diagnostics_signal_reason),
            value = formatSignalReason(context, uiState.value.signalReason),
        )
        DetailLine(
            label = stringResource(R.string.diagnostics_detection_label),
            value = formatDetectionLabel(context, uiState.value.detectionLabel),
        )
        // Arrangement.End places the single button at the trailing edge of the full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // The method reference is only passed along, so clearEntries runs on each click and
            // never during composition.
            SmartOutlinedButton(
                onClick = viewModel::clearEntries,
            ) {
                Text(text = stringResource(R.string.diagnostics_clear_logs))
            }
        }
    }
}
