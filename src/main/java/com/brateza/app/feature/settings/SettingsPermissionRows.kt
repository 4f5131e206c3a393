/*
 * Shows the core permission section of a settings column. Each entry is a PermissionActionRow,
 * separated by SettingsDivider, and each takes its status from a precomputed
 * SettingsPermissionSnapshot. A click opens a system or device settings screen, or starts a
 * runtime permission request through the launcher the caller passes in. The two Samsung rows
 * appear only when the snapshot flags them. Before opening settings, they clear a stored
 * confirmation and set a waiting flag that the caller owns.
 */
package com.brateza.app.feature.settings

import android.Manifest
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.brateza.app.R
import com.brateza.app.core.permission.SamsungAccidentalTouchProtectionConfirmationStore
import com.brateza.app.core.permission.SamsungCallDisplayConfirmationStore
import com.brateza.app.core.permission.openNotificationListenerSettings
import com.brateza.app.core.permission.openOverlayPermissionSettings
import com.brateza.app.core.permission.openSamsungAccidentalTouchProtectionSettings
import com.brateza.app.core.permission.openSamsungCallSettings
import com.brateza.app.core.permission.requiresSamsungAccidentalTouchProtectionConfirmation
import com.brateza.app.core.permission.requiresSamsungCallDisplayConfirmation

/**
 * Keeps no state of its own, so the rows change only when the caller passes a new snapshot. The
 * two MutableState flags are written here but never read in this function.
 */
@Composable
internal fun ColumnScope.SettingsPermissionRows(
    snapshot: SettingsPermissionSnapshot,
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    waitingForSamsungCallDisplayReturn: MutableState<Boolean>,
    waitingForSamsungAccidentalTouchReturn: MutableState<Boolean>,
) {
    Text(
        text = stringResource(R.string.permissions_core_title),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium,
    )
    // The status shown is network availability, not a grant, and the button label never changes.
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
    PermissionActionRow(
        title = stringResource(R.string.permission_network_title),
        subtitle = stringResource(R.string.permission_network_subtitle),
        isGranted = snapshot.isNetworkAvailable,
        actionLabel = stringResource(R.string.permission_go_settings),
        onClick = {
            context.startActivity(
                Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        },
    )
    SettingsDivider()
    // Once granted, the button still opens the same overlay screen, only with a label for viewing
    // instead of enabling. The notification listener row below follows the same pattern.
    PermissionActionRow(
        title = stringResource(R.string.permission_overlay_title),
        subtitle = stringResource(R.string.permission_overlay_subtitle),
        isGranted = snapshot.isOverlayGranted,
        actionLabel = if (snapshot.isOverlayGranted) {
            stringResource(R.string.permissions_view_settings)
        } else {
            stringResource(R.string.permission_go_enable)
        },
        onClick = { openOverlayPermissionSettings(context) },
    )
    SettingsDivider()
    PermissionActionRow(
        title = stringResource(R.string.permission_notification_title),
        subtitle = stringResource(R.string.permission_notification_subtitle),
        isGranted = snapshot.isNotificationListenerGranted,
        actionLabel = if (snapshot.isNotificationListenerGranted) {
            stringResource(R.string.permissions_view_settings)
        } else {
            stringResource(R.string.permission_go_enable)
        },
        onClick = { openNotificationListenerSettings(context) },
    )
    SettingsDivider()
    // Asks for all three call-related runtime permissions in one launch. isPhonePermissionsGranted
    // is called twice, once for the status and once for the label. The result map goes to the
    // launcher's callback, not to this row.
    PermissionActionRow(
        title = stringResource(R.string.permission_phone_title),
        subtitle = stringResource(R.string.permission_phone_subtitle),
        isGranted = snapshot.isPhonePermissionsGranted(),
        actionLabel = if (snapshot.isPhonePermissionsGranted()) {
            stringResource(R.string.permissions_check_again)
        } else {
            stringResource(R.string.permission_grant)
        },
        onClick = {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.READ_CALL_LOG,
                )
            )
        },
    )

    // The divider sits inside the branch, so no stray separator appears when the row is hidden.
    if (snapshot.showSamsungCallDisplayGuide) {
        SettingsDivider()
        // The click clears the stored confirmation and raises the waiting flag before calling
        // openSamsungCallSettings. Both changes are in place before the settings screen opens.
        PermissionActionRow(
            title = stringResource(R.string.permission_samsung_call_display_title),
            subtitle = stringResource(R.string.permission_samsung_call_display_subtitle),
            isGranted = snapshot.isSamsungCallDisplayFullScreenEnabled,
            actionLabel = if (snapshot.isSamsungCallDisplayFullScreenEnabled) {
                stringResource(R.string.permissions_view_settings)
            } else {
                stringResource(R.string.permission_open_call_settings)
            },
            configuredLabel = stringResource(R.string.permission_configured),
            pendingStateLabel = if (requiresSamsungCallDisplayConfirmation(context)) {
                stringResource(R.string.permission_samsung_call_display_confirm_required)
            } else {
                stringResource(R.string.permission_not_configured)
            },
            onClick = {
                SamsungCallDisplayConfirmationStore.clearConfirmation(context)
                waitingForSamsungCallDisplayReturn.value = true
                openSamsungCallSettings(context)
            },
        )
    }

    // Works like the call-display row but uses its own flag, store and settings opener. Here
    // isGranted means the protection is disabled, so the disabled setting counts as the done
    // state.
    if (snapshot.showSamsungAccidentalTouchProtectionGuide) {
        SettingsDivider()
        PermissionActionRow(
            title = stringResource(R.string.permission_samsung_accidental_touch_title),
            subtitle = stringResource(R.string.permission_samsung_accidental_touch_subtitle),
            isGranted = snapshot.isSamsungAccidentalTouchProtectionDisabled,
            actionLabel = if (snapshot.isSamsungAccidentalTouchProtectionDisabled) {
                stringResource(R.string.permissions_view_settings)
            } else {
                stringResource(R.string.permission_go_settings)
            },
            configuredLabel = stringResource(R.string.permission_samsung_accidental_touch_disabled),
            pendingStateLabel = if (requiresSamsungAccidentalTouchProtectionConfirmation(context)) {
                stringResource(R.string.permission_samsung_accidental_touch_confirm_required)
            } else {
                stringResource(R.string.permission_not_configured)
            },
            onClick = {
                SamsungAccidentalTouchProtectionConfirmationStore.clearConfirmation(context)
                waitingForSamsungAccidentalTouchReturn.value = true
                openSamsungAccidentalTouchProtectionSettings(context)
            },
        )
    }
}
