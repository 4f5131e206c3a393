/*
 * Drives the onboarding permission step: it observes the view model's UI state, launches the
 * runtime phone permission request, and refreshes that state whenever the screen resumes. Two
 * Samsung settings checks share one pattern. A saved waiting flag marks that the user left for a
 * settings page, the next resume clears it and bumps a nonce, and the nonce-keyed effect waits,
 * refreshes and, if the device still needs it, opens a dialog asking the user to confirm the
 * setting by hand. The continue bar follows uiState.canContinue, and a Completed event from the
 * view model calls onCompleted. PermissionItem and PermissionDivider are the row and separator
 * used to build the list.
 */
package com.brateza.app.feature.onboarding

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.permission.SamsungAccidentalTouchProtectionConfirmationStore
import com.brateza.app.core.permission.SamsungCallDisplayConfirmationStore
import com.brateza.app.core.permission.requiresSamsungAccidentalTouchProtectionConfirmation
import com.brateza.app.core.permission.requiresSamsungCallDisplayConfirmation
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartWindowScreen
import com.brateza.app.core.ui.ActionBar
import com.brateza.app.core.ui.StatusBadge
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

@Composable
fun PermissionScreen(
    onCompleted: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PermissionViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Keeps the State holder as well as the delegated value because the holder itself is passed
    // down to PermissionScreenContent.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    // Held as a State object, not only delegated, so PermissionScreenContent can set it; nothing
    // in this function sets it to true. rememberSaveable keeps it across recreation, so a trip to
    // settings that recreates the activity is still noticed on return.
    val waitingForSamsungCallDisplayReturnState = rememberSaveable { mutableStateOf(false) }
    var waitingForSamsungCallDisplayReturn by waitingForSamsungCallDisplayReturnState
    // Starts at 0, which the matching LaunchedEffect treats as no return yet; each counted return
    // adds one and restarts that effect. Because it is saved, a recreated screen with a nonzero
    // nonce runs the check once more.
    var samsungCallDisplayReturnNonce by rememberSaveable { mutableIntStateOf(0) }
    var showSamsungCallDisplayConfirmation by rememberSaveable { mutableStateOf(false) }
    val waitingForSamsungAccidentalTouchReturnState = rememberSaveable { mutableStateOf(false) }
    var waitingForSamsungAccidentalTouchReturn by waitingForSamsungAccidentalTouchReturnState
    var samsungAccidentalTouchReturnNonce by rememberSaveable { mutableIntStateOf(0) }
    var showSamsungAccidentalTouchConfirmation by rememberSaveable { mutableStateOf(false) }

    // The result map is ignored; whatever the user granted or denied, the view model simply
    // re-reads its state.
    val phonePermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { viewModel.refresh() }

    // Keyed on Unit, this runs on every ON_RESUME, including the first one after the screen
    // appears, so state is refreshed on entry too.
    LifecycleResumeEffect(Unit) {
        viewModel.refreshAfterSettingsReturn()
        // Returning from a Samsung settings page bumps the nonce so the matching check below runs again.
        if (waitingForSamsungCallDisplayReturn) {
            // Cleared before bumping so that a later resume without a new trip to settings does
            // not trigger the check again.
            waitingForSamsungCallDisplayReturn = false
            samsungCallDisplayReturnNonce += 1
        }
        if (waitingForSamsungAccidentalTouchReturn) {
            waitingForSamsungAccidentalTouchReturn = false
            samsungAccidentalTouchReturnNonce += 1
        }
        // The API requires a pause or dispose block; nothing here needs undoing.
        onPauseOrDispose {}
    }

    // If the nonce changes again while this run is still waiting, Compose cancels it and starts a
    // new one, so only the latest return can lead to a dialog.
    LaunchedEffect(samsungAccidentalTouchReturnNonce) {
        if (samsungAccidentalTouchReturnNonce == 0) return@LaunchedEffect
        // Waits 900 ms before refreshing and checking.
        delay(900)
        viewModel.refresh()
        // The dialog opens only while this check still reports that manual confirmation is needed;
        // otherwise the return passes silently.
        if (requiresSamsungAccidentalTouchProtectionConfirmation(context)) {
            showSamsungAccidentalTouchConfirmation = true
        }
    }

    // Same sequence as the accidental-touch check, applied to the call display setting.
    LaunchedEffect(samsungCallDisplayReturnNonce) {
        if (samsungCallDisplayReturnNonce == 0) return@LaunchedEffect
        delay(900)
        viewModel.refresh()
        if (requiresSamsungCallDisplayConfirmation(context)) {
            showSamsungCallDisplayConfirmation = true
        }
    }

    // Keyed on the view model so collection lasts as long as this screen; collectLatest drops
    // handling of an older event when a newer one arrives, and only Completed events are acted on.
    LaunchedEffect(viewModel) {
        viewModel.events.collectLatest { event ->
            if (event is PermissionEvent.Completed) onCompleted()
        }
    }

    SmartWindowScreen(modifier, false) {
        PermissionScreenContent(
            context,
            phonePermissionLauncher,
            waitingForSamsungCallDisplayReturnState,
            waitingForSamsungAccidentalTouchReturnState,
            uiStateHolder,
        )

        // Label and enabled flag both come from canContinue, so the blocked label appears on a
        // disabled button and clicks reach completePermissionGuide only once canContinue is true.
        ActionBar(
            primaryLabel = if (uiState.canContinue) {
                stringResource(R.string.permission_continue_ready)
            } else {
                stringResource(R.string.permission_continue_blocked)
            },
            onPrimaryClick = viewModel::completePermissionGuide,
            primaryEnabled = uiState.canContinue,
        )
    }

    // Confirm records through the store that the protection is disabled, closes the dialog and
    // refreshes the view model; cancel or an outside tap only hides it and stores nothing, so the
    // next return from settings can show it again.
    if (showSamsungAccidentalTouchConfirmation) {
        AlertDialog(
            onDismissRequest = { showSamsungAccidentalTouchConfirmation = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        SamsungAccidentalTouchProtectionConfirmationStore.confirmDisabled(context)
                        showSamsungAccidentalTouchConfirmation = false
                        viewModel.refresh()
                    },
                ) { Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_action)) }
            },
            dismissButton = {
                TextButton(onClick = { showSamsungAccidentalTouchConfirmation = false }) {
                    Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_cancel))
                }
            },
            title = { Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_title)) },
            text = { Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_message)) },
            containerColor = Color.White,
        )
    }

    // Mirrors the dialog above, but confirming records the call display setting as enabled.
    if (showSamsungCallDisplayConfirmation) {
        AlertDialog(
            onDismissRequest = { showSamsungCallDisplayConfirmation = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        SamsungCallDisplayConfirmationStore.confirmEnabled(context)
                        showSamsungCallDisplayConfirmation = false
                        viewModel.refresh()
                    },
                ) { Text(stringResource(R.string.permission_samsung_call_display_confirm_action)) }
            },
            dismissButton = {
                TextButton(onClick = { showSamsungCallDisplayConfirmation = false }) {
                    Text(stringResource(R.string.permission_samsung_call_display_confirm_cancel))
                }
            },
            title = { Text(stringResource(R.string.permission_samsung_call_display_confirm_title)) },
            text = { Text(stringResource(R.string.permission_samsung_call_display_confirm_message)) },
            containerColor = Color.White,
        )
    }
}

/**
 * One permission row: a single-line title with either a positive status badge or an outlined
 * action button on the right, and the description underneath.
 */
@Composable
internal fun PermissionItem(
    title: String,
    description: String,
    enabled: Boolean,
    actionLabel: String,
    enabledLabel: String? = null,
    onAction: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Long titles are cut to one line with an ellipsis.
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // When enabled, the row offers no button, so onAction cannot be reached and
            // actionLabel is unused.
            if (enabled) {
                StatusBadge(
                    text = enabledLabel ?: stringResource(R.string.permission_enabled),
                    tone = SmartWindowBadgeTone.Positive,
                )
            } else {
                SmartOutlinedButton(
                    onClick = onAction,
                    contentPadding = PaddingValues(
                        horizontal = 14.dp,
                        vertical = 8.dp,
                    ),
                ) {
                    Text(
                        text = actionLabel,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        Text(
            text = description,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
internal fun PermissionDivider() {
    // Outline-variant colour at half alpha gives a lighter separator between items.
    HorizontalDivider(
        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
    )
}
