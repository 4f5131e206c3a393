/*
 * Renders a diagnostics block for the resident service: a heading, a tappable status summary and
 * five label-value lines built from snapshot and its residentDebugSnapshot. Tapping the summary
 * only increments refreshSignal, so whatever reads that state can rebuild the snapshot; nothing
 * here starts or stops the service. Reasons pass through mapResidentReason and times through
 * formatResidentTimestamp, both given context, so stored values become display text before they
 * reach ResidentDiagnosticLine.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R

@Composable
internal fun ColumnScope.ResidentDiagnosticsSection(
    snapshot: SettingsPermissionSnapshot,
    refreshSignal: MutableIntState,
    context: Context
) {
    Text(
        text = stringResource(R.string.permissions_resident_diag_title),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold
    )
    ResidentStatusSummary(
        snapshot = snapshot,
        onClick = { refreshSignal.intValue += 1 }
    )
    SettingsDivider()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ResidentDiagnosticLine(
            label = stringResource(R.string.permissions_current_service_state),
            value = if (snapshot.isResidentServiceRunning) {
                stringResource(R.string.permissions_service_running)
            } else {
                stringResource(R.string.permissions_service_stopped)
            }
        )
        ResidentDiagnosticLine(
            label = stringResource(R.string.permissions_last_start_reason),
            value = mapResidentReason(context, snapshot.residentDebugSnapshot.lastStartReason)
        )
        ResidentDiagnosticLine(
            label = stringResource(R.string.permissions_last_start_time),
            value = formatResidentTimestamp(context, snapshot.residentDebugSnapshot.lastStartTimestamp)
        )
        // The start pair and the scheduled-restart pair are shown as separate reason and time
        // lines, so the two events can be compared.
        ResidentDiagnosticLine(
            label = stringResource(R.string.permissions_last_recovery_reason),
            value = mapResidentReason(context, snapshot.residentDebugSnapshot.lastScheduledRestartReason)
        )
        ResidentDiagnosticLine(
            label = stringResource(R.string.permissions_last_recovery_time),
            value = formatResidentTimestamp(context, snapshot.residentDebugSnapshot.lastScheduledRestartTimestamp)
        )
    }
}
