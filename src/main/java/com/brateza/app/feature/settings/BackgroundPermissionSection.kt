/*
 * Renders the background-running part of settings: a heading, a battery-optimization row, a
 * resident-service row and a help link, with dividers between them. Each row takes its granted
 * state and button label from the passed SettingsPermissionSnapshot, so the section only displays
 * state and never queries it. Actions are passed outward: the battery row opens system settings
 * through context, the service row starts the service and increments refreshSignal, and the help
 * row calls onBackgroundHelpClick. It is a ColumnScope extension, so it must be called inside a
 * Column.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.brateza.app.R
import com.brateza.app.core.permission.openBatteryOptimizationSettings
import com.brateza.app.core.resident.ResidentServiceStarter

@Composable
internal fun ColumnScope.BackgroundPermissionSection(
    snapshot: SettingsPermissionSnapshot,
    context: Context,
    refreshSignal: MutableIntState,
    onBackgroundHelpClick: () -> Unit
) {
    Text(
        text = stringResource(R.string.permissions_background_title),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold
    )
    // Both label branches leave the button active, so once optimization is ignored the same
    // handler still reopens the settings page for viewing.
    PermissionActionRow(
        title = stringResource(R.string.permission_battery_title),
        subtitle = stringResource(R.string.permission_battery_subtitle),
        isGranted = snapshot.isBatteryOptimizationIgnored,
        actionLabel = if (snapshot.isBatteryOptimizationIgnored) stringResource(R.string.permissions_view_settings) else stringResource(R.string.permission_go_settings)
    ) {
        openBatteryOptimizationSettings(context)
    }
    SettingsDivider()
    PermissionActionRow(
        title = stringResource(R.string.permissions_resident_status_title),
        subtitle = stringResource(R.string.permissions_resident_status_subtitle),
        isGranted = snapshot.isResidentServiceRunning,
        actionLabel = if (snapshot.isResidentServiceRunning) stringResource(R.string.permissions_start_manually) else stringResource(R.string.permissions_start_service)
    ) {
        // This runs whether or not the service is already running, so the button also works as a
        // manual restart.
        ResidentServiceStarter.start(context, "settings_manual_restart")
        // Bump the signal so the permission snapshot is re-read.
        refreshSignal.intValue += 1
    }
    SettingsDivider()
    SettingsMenuRow(
        title = stringResource(R.string.permissions_background_help_title_inline),
        subtitle = "",
        leadingIcon = null,
        onClick = onBackgroundHelpClick
    )
}
