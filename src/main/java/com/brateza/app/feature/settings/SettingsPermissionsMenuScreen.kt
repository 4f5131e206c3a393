/*
 * Shows a permissions and background-status screen built from one snapshot of system state, split
 * over four panels, with two Samsung confirmation dialogs. The snapshot is rebuilt whenever the
 * saved refreshSignal counter changes. The counter is bumped on each resume, once a second while
 * resumed, after any permission request returns, and by child sections that receive its state
 * object. A return from a Samsung settings page works in three steps: a waiting flag that a child
 * row can set becomes a nonce increment on resume, and an effect keyed on that nonce waits 900 ms
 * and then decides whether to show a dialog. Helpers below read permissions, network, service and
 * debug data, rank the resident-service state, and format timestamps and reason codes for display.
 */
package com.brateza.app.feature.settings

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.brateza.app.R
import com.brateza.app.core.notification.NotificationListenerAccessChecker
import com.brateza.app.core.permission.SamsungCallDisplayConfirmationStore
import com.brateza.app.core.permission.isBatteryOptimizationIgnored
import com.brateza.app.core.permission.isSamsungAccidentalTouchProtectionDisabled
import com.brateza.app.core.permission.isSamsungCallDisplayFullScreenEnabled
import com.brateza.app.core.permission.isSamsungDevice
import com.brateza.app.core.permission.requiresSamsungAccidentalTouchProtectionConfirmation
import com.brateza.app.core.permission.requiresSamsungCallDisplayConfirmation
import com.brateza.app.core.resident.CoreResidentService
import com.brateza.app.core.resident.ResidentDebugStore
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.SmartWindowPanel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SettingsPermissionsMenuScreen(
    onBack: () -> Unit,
    onBackgroundHelpClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The counter's value only serves as the key that rebuilds the snapshot, so any increment
    // forces a fresh read. Being saveable, it survives configuration changes.
    val refreshSignalState = rememberSaveable { mutableIntStateOf(0) }
    var refreshSignal by refreshSignalState
    // The MutableState object, not just its value, goes to SettingsPermissionRows so the flag can
    // be written there. The resume effect reads it and clears it.
    val waitingForSamsungCallDisplayReturnState = rememberSaveable { mutableStateOf(false) }
    var waitingForSamsungCallDisplayReturn by waitingForSamsungCallDisplayReturnState
    // Starts at 0, which the keyed effect treats as "no return yet". Each return from the Samsung
    // page adds one, and that restarts the effect.
    var samsungCallDisplayReturnNonce by rememberSaveable { mutableIntStateOf(0) }
    var showSamsungCallDisplayConfirmation by rememberSaveable { mutableStateOf(false) }
    val waitingForSamsungAccidentalTouchReturnState = rememberSaveable { mutableStateOf(false) }
    var waitingForSamsungAccidentalTouchReturn by waitingForSamsungAccidentalTouchReturnState
    var samsungAccidentalTouchReturnNonce by rememberSaveable { mutableIntStateOf(0) }
    // The state object is kept so ConfirmDisableTextButton can close this dialog itself.
    val showSamsungAccidentalTouchConfirmationState = rememberSaveable { mutableStateOf(false) }
    var showSamsungAccidentalTouchConfirmation by showSamsungAccidentalTouchConfirmationState
    val scope = rememberCoroutineScope()
    // On resume, refresh the snapshot and signal a return from a Samsung settings page if one was opened.
    LifecycleResumeEffect(Unit) {
        // Re-reading on every resume picks up permissions the user changed in system settings
        // while away.
        refreshSignal += 1
        // The flag is cleared before the nonce is bumped, so a later resume that did not come from
        // the Samsung page does not start another check.
        if (waitingForSamsungCallDisplayReturn) {
            waitingForSamsungCallDisplayReturn = false
            samsungCallDisplayReturnNonce += 1
        }
        if (waitingForSamsungAccidentalTouchReturn) {
            waitingForSamsungAccidentalTouchReturn = false
            samsungAccidentalTouchReturnNonce += 1
        }
        // The loop runs only while resumed. onPauseOrDispose cancels it, and the next resume
        // starts a new one. Each tick rebuilds the whole snapshot, including the running-service
        // query and the debug store read.
        val refreshJob = scope.launch {
            while (true) {
                delay(1000)
                refreshSignal += 1
            }
        }
        onPauseOrDispose {
            refreshJob.cancel()
        }
    }

    // Example: after one return the nonce goes 0 to 1, this block restarts, waits 900 ms, and
    // shows the dialog only if confirmation is still required at that moment.
    LaunchedEffect(samsungAccidentalTouchReturnNonce) {
        if (samsungAccidentalTouchReturnNonce == 0) return@LaunchedEffect
        delay(900)
        if (requiresSamsungAccidentalTouchProtectionConfirmation(context)) {
            showSamsungAccidentalTouchConfirmation = true
            // The snapshot is refreshed so the panels match the state the dialog is asking about.
            refreshSignal += 1
        }
    }

    LaunchedEffect(samsungCallDisplayReturnNonce) {
        if (samsungCallDisplayReturnNonce == 0) return@LaunchedEffect
        delay(900)
        if (requiresSamsungCallDisplayConfirmation(context)) {
            showSamsungCallDisplayConfirmation = true
            refreshSignal += 1
        }
    }

    // Built once per counter value, so every section in one composition reads the same snapshot.
    val snapshot = remember(refreshSignal) {
        buildPermissionSnapshot(context)
    }

    // The result map is ignored. A grant and a denial both just trigger a rebuild, which re-reads
    // each permission.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) {
        refreshSignal += 1
    }

    SettingsPageLayout(
        title = "",
        subtitle = "",
        modifier = modifier,
        onBack = onBack,
        contentSpacing = 12.dp
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // Only this section gets the two waiting flags, so only it can start the
            // return-from-Samsung flow.
            SettingsPermissionRows(
                snapshot = snapshot,
                context = context,
                permissionLauncher = launcher,
                waitingForSamsungCallDisplayReturn = waitingForSamsungCallDisplayReturnState,
                waitingForSamsungAccidentalTouchReturn = waitingForSamsungAccidentalTouchReturnState
            )
        }
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            ContactsPermissionSection(
                snapshot = snapshot,
                permissionLauncher = launcher
            )
        }
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // This section and the diagnostics one receive the counter's state object, so they can
            // force a rebuild themselves.
            BackgroundPermissionSection(
                snapshot = snapshot,
                context = context,
                refreshSignal = refreshSignalState,
                onBackgroundHelpClick = onBackgroundHelpClick
            )
        }
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            ResidentDiagnosticsSection(
                snapshot = snapshot,
                refreshSignal = refreshSignalState,
                context = context
            )
        }
    }

    // The confirm button is built by ConfirmDisableTextButton, which closes the dialog and
    // triggers a refresh through the callbacks it is given.
    if (showSamsungAccidentalTouchConfirmation) {
        AlertDialog(
            onDismissRequest = { showSamsungAccidentalTouchConfirmation = false },
            confirmButton = {
                ConfirmDisableTextButton(
                    context = context,
                    showSamsungAccidentalTouchConfirmation = showSamsungAccidentalTouchConfirmationState,
                    refreshSignal = refreshSignalState
                )
            },
            dismissButton = {
                TextButton(onClick = { showSamsungAccidentalTouchConfirmation = false }) {
                    Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_cancel))
                }
            },
            title = { Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_title)) },
            text = { Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_message)) },
            containerColor = Color.White
        )
    }

    // Confirm records the user's confirmation in SamsungCallDisplayConfirmationStore, closes the
    // dialog and rebuilds the snapshot. Cancel or dismiss only closes it, so the check runs again
    // after the next return from the Samsung page.
    if (showSamsungCallDisplayConfirmation) {
        AlertDialog(
            onDismissRequest = { showSamsungCallDisplayConfirmation = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        SamsungCallDisplayConfirmationStore.confirmEnabled(context)
                        showSamsungCallDisplayConfirmation = false
                        refreshSignal += 1
                    }
                ) {
                    Text(stringResource(R.string.permission_samsung_call_display_confirm_action))
                }
            },
            dismissButton = {
                TextButton(onClick = { showSamsungCallDisplayConfirmation = false }) {
                    Text(stringResource(R.string.permission_samsung_call_display_confirm_cancel))
                }
            },
            title = { Text(stringResource(R.string.permission_samsung_call_display_confirm_title)) },
            text = { Text(stringResource(R.string.permission_samsung_call_display_confirm_message)) },
            containerColor = Color.White
        )
    }
}

/**
 * The badge title, tone and description come from analyzeResidentState, which runs again on each
 * recomposition. The button only forwards the caller's onClick.
 */
@Composable
internal fun ResidentStatusSummary(
    snapshot: SettingsPermissionSnapshot,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val state = analyzeResidentState(context = context, snapshot = snapshot)
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        StatusBadge(
            text = state.title,
            tone = state.tone,
            modifier = Modifier.fillMaxWidth()
        )
        SmartOutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.permissions_refresh_diag))
        }
        Text(
            text = state.description,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * A label line with a stronger value line under it.
 */
@Composable
internal fun ResidentDiagnosticLine(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Each field is read synchronously when the snapshot is built. Both Samsung guide flags take the
 * same isSamsungDevice() result, while the two Samsung setting states are read separately through
 * the context.
 */
private fun buildPermissionSnapshot(context: Context): SettingsPermissionSnapshot {
    val isSamsung = isSamsungDevice()
    return SettingsPermissionSnapshot(
        isNetworkAvailable = isNetworkAvailable(context),
        isOverlayGranted = Settings.canDrawOverlays(context),
        isNotificationListenerGranted = NotificationListenerAccessChecker.isGranted(context),
        isPhoneStateGranted = isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE),
        isAnswerCallGranted = isPermissionGranted(context, Manifest.permission.ANSWER_PHONE_CALLS),
        isCallLogGranted = isPermissionGranted(context, Manifest.permission.READ_CALL_LOG),
        isContactsGranted = isPermissionGranted(context, Manifest.permission.READ_CONTACTS),
        isBatteryOptimizationIgnored = isBatteryOptimizationIgnored(context),
        showSamsungAccidentalTouchProtectionGuide = isSamsung,
        isSamsungCallDisplayFullScreenEnabled = isSamsungCallDisplayFullScreenEnabled(context),
        showSamsungCallDisplayGuide = isSamsung,
        isSamsungAccidentalTouchProtectionDisabled = isSamsungAccidentalTouchProtectionDisabled(context),
        isResidentServiceRunning = isResidentServiceRunning(context),
        residentDebugSnapshot = ResidentDebugStore.snapshot(context)
    )
}

/**
 * True only when phone state, answer calls and call log are all granted. The contacts permission
 * is not part of this check.
 */
internal fun SettingsPermissionSnapshot.isPhonePermissionsGranted(): Boolean {
    return isPhoneStateGranted && isAnswerCallGranted && isCallLogGranted
}

/**
 * The when branches are checked in order, and the first match wins. A running service with a
 * pending scheduled restart ranks first, then running after that restart, then simply running. For
 * a stopped service, a recorded scheduled restart gives a warning, and anything else gives the
 * neutral waiting state.
 */
private fun analyzeResidentState(
    context: Context,
    snapshot: SettingsPermissionSnapshot
): ResidentAnalysis {
    val debug = snapshot.residentDebugSnapshot
    // A blank reason is read as "no scheduled restart recorded", whatever its timestamp says.
    val hasScheduledRestart = debug.lastScheduledRestartReason.isNotBlank()
    // The last start came from the most recently scheduled restart.
    val restartAfterScheduledRestart = debug.lastStartTimestamp >= debug.lastScheduledRestartTimestamp &&
        debug.lastScheduledRestartTimestamp > 0L &&
        debug.lastStartReason == debug.lastScheduledRestartReason

    return when {
        // Running, but the last start does not match the recorded scheduled restart, so that
        // restart is treated as not yet taken effect.
        snapshot.isResidentServiceRunning && hasScheduledRestart && !restartAfterScheduledRestart ->
            ResidentAnalysis(
                title = context.getString(R.string.permissions_resident_analysis_scheduled_running_title),
                description = context.getString(R.string.permissions_resident_analysis_scheduled_running_desc),
                tone = SmartWindowBadgeTone.Info
            )

        // Reached only when running and the first branch failed, so here the current run came from
        // the scheduled restart.
        snapshot.isResidentServiceRunning && restartAfterScheduledRestart ->
            ResidentAnalysis(
                title = context.getString(R.string.permissions_resident_analysis_restarted_title),
                description = context.getString(R.string.permissions_resident_analysis_restarted_desc),
                tone = SmartWindowBadgeTone.Positive
            )

        snapshot.isResidentServiceRunning ->
            ResidentAnalysis(
                title = context.getString(R.string.permissions_resident_analysis_running_title),
                description = context.getString(R.string.permissions_resident_analysis_running_desc),
                tone = SmartWindowBadgeTone.Positive
            )

        // The service is not running, yet a scheduled restart reason exists.
        hasScheduledRestart ->
            ResidentAnalysis(
                title = context.getString(R.string.permissions_resident_analysis_recorded_title),
                description = context.getString(R.string.permissions_resident_analysis_recorded_desc),
                tone = SmartWindowBadgeTone.Warning
            )

        else ->
            ResidentAnalysis(
                title = context.getString(R.string.permissions_resident_analysis_waiting_title),
                description = context.getString(R.string.permissions_resident_analysis_waiting_desc),
                tone = SmartWindowBadgeTone.Neutral
            )
    }
}

private fun isPermissionGranted(context: Context, permission: String): Boolean {
    // This compares the runtime permission check with PERMISSION_GRANTED, so anything else counts
    // as not granted.
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

private fun isNetworkAvailable(context: Context): Boolean {
    // Returns false when the service, the active network or its capabilities are unavailable.
    // Otherwise it reports only whether the active network declares the INTERNET capability.
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    val activeNetwork = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

@Suppress("DEPRECATION")
private fun isResidentServiceRunning(context: Context): Boolean {
    // A missing ActivityManager counts as not running.
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        ?: return false
    // Int.MAX_VALUE removes the list limit. A match means a listed service's class name equals
    // CoreResidentService's fully qualified name.
    return activityManager.getRunningServices(Int.MAX_VALUE).any { service ->
        service.service.className == CoreResidentService::class.java.name
    }
}

internal fun formatResidentTimestamp(context: Context, timestamp: Long): String {
    // A value of 0 or less means no time was recorded, and the localized "none" text is shown
    // instead.
    if (timestamp <= 0L) return context.getString(R.string.permissions_none)
    // The pattern has no year and uses the default locale and time zone. For example, a start at
    // 14:05:09 on 3 March shows as 03-03 14:05:09. A new formatter is created on each call.
    val formatter = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
    return formatter.format(Date(timestamp))
}

internal fun mapResidentReason(context: Context, reason: String): String {
    // Known reason codes map to localized labels, and the empty reason maps to "none". Any other
    // code is returned unchanged, so new codes still appear, just untranslated.
    return when (reason) {
        "" -> context.getString(R.string.permissions_none)
        "boot_completed" -> context.getString(R.string.permissions_reason_boot_completed)
        "package_replaced" -> context.getString(R.string.permissions_reason_app_updated)
        "task_removed" -> context.getString(R.string.permissions_reason_task_removed)
        "main_activity_finishing" -> context.getString(R.string.permissions_reason_main_finishing)
        "application_create" -> context.getString(R.string.permissions_reason_app_create)
        "settings_manual_restart" -> context.getString(R.string.permissions_reason_manual_restart)
        else -> reason
    }
}
