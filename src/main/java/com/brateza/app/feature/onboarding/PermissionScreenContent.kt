/*
 * Builds the onboarding permission checklist: a heading, then one row per permission or setting,
 * showing whether it is met and an action to meet it. Each row reads its flag from uiState while
 * composing, so a new PermissionUiState value redraws the rows with fresh status. Actions either
 * open a settings page or start a runtime request through the shared launcher. The two Samsung
 * rows appear only when the state asks for them, and before leaving they set a waiting flag the
 * caller owns.
 */
package com.brateza.app.feature.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.permission.SamsungAccidentalTouchProtectionConfirmationStore
import com.brateza.app.core.permission.SamsungCallDisplayConfirmationStore
import com.brateza.app.core.permission.openBatteryOptimizationSettings
import com.brateza.app.core.permission.openNotificationListenerSettings
import com.brateza.app.core.permission.openOverlayPermissionSettings
import com.brateza.app.core.permission.openSamsungAccidentalTouchProtectionSettings
import com.brateza.app.core.permission.openSamsungCallSettings
import com.brateza.app.core.ui.SectionHeading

/**
 * Needs a ColumnScope receiver, so it can only be called inside a Column, and the heading and
 * inner column stack in that parent.
 */
@Composable
internal fun ColumnScope.PermissionScreenContent(
    context: Context,
    phonePermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    waitingForSamsungCallDisplayReturn: MutableState<Boolean>,
    waitingForSamsungAccidentalTouchReturn: MutableState<Boolean>,
    uiState: State<PermissionUiState>
) {
    SectionHeading(
        title = stringResource(R.string.permission_title),
        subtitle = stringResource(R.string.permission_subtitle)
    )

    // Rows sit 4 dp apart and left-aligned; each row after the first is preceded by a divider, and
    // the Samsung rows keep their divider inside their if, so a hidden row leaves no stray
    // divider.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Network is only reported, not requested; FLAG_ACTIVITY_NEW_TASK is needed because
        // Android rejects startActivity from a non-Activity context without it.
        PermissionItem(
            title = stringResource(R.string.permission_network_title),
            description = stringResource(R.string.permission_network_subtitle),
            enabled = currentUiState(uiState).isNetworkAvailable,
            actionLabel = stringResource(R.string.permission_go_settings),
            onAction = {
                context.startActivity(
                    Intent(
                        Settings.ACTION_WIRELESS_SETTINGS
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        )
        PermissionDivider()
        // Overlay and notification listener access are granted only on system settings pages, so
        // these rows hand off to helpers and their status changes only when uiState is updated.
        PermissionItem(
            title = stringResource(R.string.permission_overlay_title),
            description = stringResource(R.string.permission_overlay_subtitle),
            enabled = currentUiState(uiState).isOverlayGranted,
            actionLabel = stringResource(R.string.permission_go_enable),
            onAction = { openOverlayPermissionSettings(context) }
        )
        PermissionDivider()
        PermissionItem(
            title = stringResource(R.string.permission_notification_title),
            description = stringResource(R.string.permission_notification_subtitle),
            enabled = currentUiState(uiState).isNotificationListenerGranted,
            actionLabel = stringResource(R.string.permission_go_enable),
            onAction = { openNotificationListenerSettings(context) }
        )
        PermissionDivider()
        // One launch asks for all three phone permissions together, and the launcher returns a map
        // from each permission name to whether it was granted.
        PermissionItem(
            title = stringResource(R.string.permission_phone_title),
            description = stringResource(R.string.permission_phone_subtitle),
            enabled = currentUiState(uiState).isPhonePermissionGranted,
            actionLabel = stringResource(R.string.permission_grant),
            onAction = {
                phonePermissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ANSWER_PHONE_CALLS,
                        Manifest.permission.READ_CALL_LOG
                    )
                )
            }
        )
        // Only this row and the accidental touch row pass their own enabledLabel; the other rows
        // leave it to PermissionItem's default.
        if (currentUiState(uiState).showSamsungCallDisplayGuide) {
            PermissionDivider()
            // The action clears the stored confirmation, sets the waiting flag, then opens call
            // settings, so the flag is already true when the screen resumes and no earlier
            // confirmation stands while the user changes the setting.
            PermissionItem(
                title = stringResource(R.string.permission_samsung_call_display_title),
                description = stringResource(R.string.permission_samsung_call_display_subtitle),
                enabled = currentUiState(uiState).isSamsungCallDisplayFullScreenEnabled,
                actionLabel = stringResource(R.string.permission_open_call_settings),
                enabledLabel = stringResource(R.string.permission_configured),
                onAction = {
                    SamsungCallDisplayConfirmationStore.clearConfirmation(context)
                    waitingForSamsungCallDisplayReturn.setWaitingForCallDisplayReturn(true)
                    openSamsungCallSettings(context)
                }
            )
        }
        // Same pattern for accidental touch protection, which counts as done when protection is
        // disabled; it uses its own confirmation store and waiting flag, so the two returns are
        // tracked apart.
        if (currentUiState(uiState).showSamsungAccidentalTouchProtectionGuide) {
            PermissionDivider()
            PermissionItem(
                title = stringResource(R.string.permission_samsung_accidental_touch_title),
                description = stringResource(R.string.permission_samsung_accidental_touch_subtitle),
                enabled = currentUiState(uiState).isSamsungAccidentalTouchProtectionDisabled,
                actionLabel = stringResource(R.string.permission_go_settings),
                enabledLabel = stringResource(R.string.permission_samsung_accidental_touch_disabled),
                onAction = {
                    SamsungAccidentalTouchProtectionConfirmationStore.clearConfirmation(context)
                    waitingForSamsungAccidentalTouchReturn.setWaitingForAccidentalTouchReturn(true)
                    openSamsungAccidentalTouchProtectionSettings(context)
                }
            )
        }
        PermissionDivider()
        // Contacts reuse the phone launcher with only READ_CONTACTS, so that launcher's result map
        // may hold either the three phone keys or this single key.
        PermissionItem(
            title = stringResource(R.string.permission_contacts_title),
            description = stringResource(R.string.permission_contacts_subtitle),
            enabled = currentUiState(uiState).isContactsPermissionGranted,
            actionLabel = stringResource(R.string.permission_grant),
            onAction = {
                phonePermissionLauncher.launch(arrayOf(Manifest.permission.READ_CONTACTS))
            }
        )
        PermissionDivider()
        // This row counts as met when the state reports the app is exempt from battery
        // optimization.
        PermissionItem(
            title = stringResource(R.string.permission_battery_title),
            description = stringResource(R.string.permission_battery_subtitle),
            enabled = currentUiState(uiState).isBatteryOptimizationIgnored,
            actionLabel = stringResource(R.string.permission_go_settings),
            onAction = { openBatteryOptimizationSettings(context) }
        )
    }
}

/** The latest state at the time a row is composed. */
private fun currentUiState(uiState: State<PermissionUiState>): PermissionUiState = uiState.value

/** Marks that the user left for Samsung's call display page, so the next resume checks the setting. */
private fun MutableState<Boolean>.setWaitingForCallDisplayReturn(waiting: Boolean) {
    value = waiting
}

/** Marks that the user left for Samsung's accidental touch page, so the next resume checks the setting. */
private fun MutableState<Boolean>.setWaitingForAccidentalTouchReturn(waiting: Boolean) {
    value = waiting
}
