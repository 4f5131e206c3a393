/*
 * Builds the activation screen. It collects the view model's UI state in a lifecycle-aware way and
 * shows a form inside a panel, with a round Google button in the bottom bar. On top of that it can
 * show an entry-mode chooser dialog, a chooser for codes bound to a Google account, and a success
 * celebration. Field edits and submit go straight to the view model through method references. The
 * Google button finds the hosting Activity and starts the credential request in a coroutine scoped
 * to this composition. An Activated event sets saved flags that show the celebration, and a second
 * effect keyed on that flag calls onActivated after a delay.
 */
package com.brateza.app.feature.activation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.brateza.app.R
import com.brateza.app.core.activation.ActivationBoundCode
import com.brateza.app.core.activation.ActivationSuccessCelebration
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartWindowBottomInsetBar
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.SmartWindowScreen
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.smartClickable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val GOOGLE_LOGIN_DEBUG_TAG = "GoogleLoginDebug"

/**
 * Calls onActivated 1800 ms after the view model emits an Activated event; apart from that, the
 * caller only supplies layout and, optionally, a different view model.
 */
@Composable
fun ActivationScreen(
    onActivated: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ActivationViewModel = hiltViewModel(),
) {
    // This is kept as a State object instead of being read with `by`, so launchGoogleAccountBind
    // receives the State itself and can read whatever value is current later, not a snapshot taken
    // at click time.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on context, so a new CredentialManager is created only when the composition's Context
    // changes.
    val credentialManager = remember(context) { CredentialManager.create(context) }
    // Built once per composition. It is null only when the client id is blank, and a null request
    // makes launchGoogleAccountBind report a sign-in failure instead of starting the flow.
    val googleSignInRequest = remember {
        "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"
            .takeIf { it.isNotBlank() }
            ?.let { webClientId ->
                GetCredentialRequest.Builder()
                    .addCredentialOption(
                        GetSignInWithGoogleOption.Builder(webClientId).build(),
                    )
                    .build()
            }
    }
    // This scope belongs to this composition, so a sign-in started here is cancelled if the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Holds the message from the last Activated event; a blank value falls back to the default
    // success string when the celebration is drawn.
    var lastCelebrationMessage by rememberSaveable { mutableStateOf("") }
    // True while the user has asked to reopen the mode chooser even though a mode is already set;
    // it survives rotation because it uses rememberSaveable.
    var showEntryChooserManually by rememberSaveable { mutableStateOf(false) }
    // Only an Activated event sets this, and nothing shown here resets it; once true it drives
    // both the celebration overlay and the delayed onActivated call.
    var celebrationShown by rememberSaveable { mutableStateOf(false) }

    // Keyed on the view model, so collection restarts only if a different instance is passed in.
    // ShowError is deliberately ignored by this collector; the form shows state.errorMessage
    // instead.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is ActivationEvent.Activated -> {
                    // The message is stored before the flag, so the celebration has its text on
                    // the first frame it becomes visible.
                    lastCelebrationMessage = event.message
                    celebrationShown = true
                }
                is ActivationEvent.ShowError -> Unit
            }
        }
    }

    // Let the celebration play before leaving the screen.
    LaunchedEffect(celebrationShown) {
        // On first composition the effect also runs with false and does nothing. If the screen
        // leaves composition during the delay, the coroutine is cancelled and onActivated is not
        // called.
        if (celebrationShown) {
            delay(1800)
            onActivated()
        }
    }

    // Reading the current value here means this composable recomposes on every state change.
    val state = uiStateValue(uiState)
    // The chooser is forced whenever no mode is set. For example, entryMode null shows the dialog
    // regardless of the manual flag, and the dialog cannot be dismissed without picking.
    val showEntryChooser = state.entryMode == null || showEntryChooserManually

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // This is drawn first in the Box, so the celebration drawn later sits above the form.
        ActivationContent(
            state = state,
            onEmailChange = viewModel::onEmailChange,
            onActivationCodeChange = viewModel::onActivationCodeChange,
            onRequestChooseMode = { showEntryChooserManually = true },
            onGoogleAccountBind = {
                launchGoogleAccountBind(
                    request = googleSignInRequest,
                    context = context,
                    model = viewModel,
                    scope = coroutineScope,
                    state = uiState,
                    credentialManager = credentialManager,
                )
            },
            onSubmit = viewModel::submitActivation,
            modifier = Modifier.fillMaxSize(),
        )

        if (showEntryChooser) {
            // Picking a mode clears the manual flag before calling setEntryMode. If the mode were
            // still null afterwards, the dialog would stay because of the null check.
            ActivationEntryChooserDialog(
                selectedMode = state.entryMode,
                onModeSelected = { mode ->
                    showEntryChooserManually = false
                    viewModel.setEntryMode(mode)
                },
            )
        }

        // The view model owns this dialog's visibility: both dismiss and restore go back through
        // it, and the dialog closes only when the state flag turns false.
        if (state.showGoogleCodeChooser) {
            GoogleActivationCodeChooserDialog(
                codes = state.googleBoundCodes,
                onDismiss = viewModel::dismissGoogleCodeChooser,
                onSelect = viewModel::restoreGoogleBinding,
            )
        }

        // Always composed, with visibility passed as a flag, so it can animate in when
        // celebrationShown flips to true.
        ActivationSuccessCelebration(
            visible = celebrationShown,
            message = lastCelebrationMessage.ifBlank { stringResource(R.string.activation_success_default) },
        )
    }
}

@Composable
private fun ActivationContent(
    state: ActivationUiState,
    onEmailChange: (String) -> Unit,
    onActivationCodeChange: (String) -> Unit,
    onRequestChooseMode: () -> Unit,
    onGoogleAccountBind: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Any mode other than QUICK_LOGIN, including null, gets the first-activation texts and labels.
    val isQuickLogin = state.entryMode == ActivationEntryMode.QUICK_LOGIN
    // The footer's accessibility label follows the mode: the restore action for quick login, the
    // first-binding action otherwise.
    SmartWindowScreen(
        modifier,
        false,
        bottomBar = {
            GoogleSignInFooter(
                onGoogleAccountBind = onGoogleAccountBind,
                contentDescription = stringResource(
                    if (isQuickLogin) R.string.activation_google_restore_action
                    else R.string.activation_google_first_action,
                ),
            )
        },
    ) {
        SmartWindowPanel(
            modifier = Modifier.animateContentSize(),
        ) {
            ActivationContentBody(
                isQuickLogin = isQuickLogin,
                onRequestChooseMode = onRequestChooseMode,
                state = state,
                onEmailChange = onEmailChange,
                onActivationCodeChange = onActivationCodeChange,
                onSubmit = onSubmit,
            )
        }
    }
}

@Composable
private fun GoogleSignInFooter(
    onGoogleAccountBind: () -> Unit,
    contentDescription: String,
) {
    // Modifier.weight needs a row scope, so the bar's content is laid out as a row and this Box
    // takes its full width to centre the 48 dp button.
    SmartWindowBottomInsetBar {
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // A white circular surface with a shadow; the clickable uses CircleShape too, so the
            // press highlight matches the circle.
            Surface(
                modifier = Modifier.size(48.dp).smartClickable(
                    onClick = onGoogleAccountBind,
                    shape = CircleShape,
                    pressedColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
                shape = CircleShape,
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 4.dp,
            ) {
                GoogleIconContent(contentDescription = contentDescription).Content()
            }
        }
    }
}

/**
 * Walks the baseContext chain because LocalContext may be a wrapper around the Activity rather
 * than the Activity itself. It returns null when the chain ends without reaching one.
 */
private fun Context.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    // Reached when a non-wrapper base context is found; the safe cast yields null unless that
    // context is an Activity.
    return current as? Activity
}

private fun launchGoogleAccountBind(
    request: GetCredentialRequest?,
    context: Context,
    model: ActivationViewModel,
    scope: CoroutineScope,
    state: State<ActivationUiState>,
    credentialManager: CredentialManager,
) {
    // Credential Manager needs an Activity to show its sign-in UI. Without one, or without a
    // request, the failure is reported through the view model and no coroutine is launched.
    val activity = context.findActivity()
    if (request == null || activity == null) {
        model.onExternalIdentityError(context.getString(R.string.activation_google_sign_in_failed))
        return
    }
    // signInWithGoogle suspends, so it runs in the composition scope. It receives the State object
    // rather than a value, so it can read the UI state as it is when it runs.
    scope.launch {
        signInWithGoogle(
            credentialManager = credentialManager,
            activity = activity,
            request = request,
            viewModel = model,
            context = context,
            uiState = state,
        )
    }
}

private fun maskForGoogleLog(value: String): String {
    val atIndex = value.indexOf('@')
    return when {
        // This case is hit when there is no '@' (index -1) or when '@' is the first character
        // (index 0). Such values show as "<blank>" if blank and "<hidden>" otherwise, so nothing
        // of them is printed.
        atIndex <= 0 -> if (value.isBlank()) "<blank>" else "<hidden>"
        else -> "${value.take(1)}***${value.substring(atIndex)}"
    }
}

@Composable
private fun ActivationEntryChooserDialog(
    selectedMode: ActivationEntryMode?,
    onModeSelected: (ActivationEntryMode) -> Unit,
) {
    // onDismissRequest does nothing, so back presses and outside taps leave the chooser open; it
    // closes only when a mode is picked. usePlatformDefaultWidth=false lets the surface span the
    // window minus 20 dp on each side.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            shape = RoundedCornerShape(30.dp),
            color = Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 24.dp,
        ) {
            ActivationEntryChooserContent(
                selectedMode = selectedMode,
                onModeSelected = onModeSelected,
            ).Content()
        }
    }
}

@Composable
internal fun ActivationModeOptionCard(
    title: String,
    description: String,
    icon: ImageVector,
    selected: Boolean,
    accentColor: Color,
    onClick: () -> Unit,
) {
    // Modifier order matters here. The clip comes before background and smartClickable, so both
    // stay inside the rounded corners. The padding comes last, so it lies inside the clickable
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(
                if (selected) {
                    accentColor.copy(alpha = 0.12f)
                } else {
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.76f)
                },
            )
            .smartClickable(
                onClick = onClick,
                shape = RoundedCornerShape(24.dp),
                pressedColor = accentColor.copy(alpha = 0.10f),
            )
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(accentColor.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            // This icon is decorative; the title and description texts carry the meaning for
            // accessibility.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = accentColor,
            )
        }
        // Weight 1f gives the text column the remaining width, so the badge stays at the row's
        // end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (selected) {
            StatusBadge(
                text = stringResource(R.string.activation_current_badge),
                tone = SmartWindowBadgeTone.Positive,
            )
        }
    }
}

/**
 * The form inside the panel: the mode's heading with a switch back to the chooser, a hint for
 * quick login, the email and code fields, the submit button and the last result.
 */
@Composable
private fun ActivationContentBody(
    isQuickLogin: Boolean,
    onRequestChooseMode: () -> Unit,
    state: ActivationUiState,
    onEmailChange: (String) -> Unit,
    onActivationCodeChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    // The header row, with the title and subtitle on the left and the mode-switch button pushed to
    // the right.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(if (isQuickLogin) R.string.activation_quick_title else R.string.activation_first_title),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(if (isQuickLogin) R.string.activation_quick_subtitle else R.string.activation_first_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // This only sets the screen's manual flag; it does not change the current mode until a new
        // one is picked in the chooser.
        SmartOutlinedButton(onClick = onRequestChooseMode) {
            Text(text = stringResource(R.string.activation_mode_switch))
        }
    }
    if (isQuickLogin) {
        ModeHintPanel(
            title = stringResource(R.string.activation_quick_hint_title),
            body = stringResource(R.string.activation_quick_hint_body),
        )
    }
    // Disabled while a submit is in flight, so the email cannot be edited until the submission
    // ends.
    OutlinedTextField(
        value = state.email,
        onValueChange = onEmailChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.activation_email)) },
        singleLine = true,
        enabled = !state.isSubmitting,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        colors = outlinedFieldColors(),
    )
    OutlinedTextField(
        value = state.activationCode,
        onValueChange = onActivationCodeChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.activation_code)) },
        placeholder = { Text(stringResource(R.string.activation_code_placeholder)) },
        supportingText = {
            Text(stringResource(if (isQuickLogin) R.string.activation_code_support_quick else R.string.activation_code_support_first))
        },
        singleLine = true,
        enabled = !state.isSubmitting,
        colors = outlinedFieldColors(),
    )
    // The submit button is disabled during either a submit or a Google sign-in, whereas the fields
    // are locked only by isSubmitting.
    SmartFilledButton(
        onClick = onSubmit,
        modifier = Modifier.fillMaxWidth(),
        enabled = !state.isSubmitting && !state.isGoogleProcessing,
    ) {
        Text(
            text = stringResource(
                when {
                    // The checks are ordered, so isSubmitting wins over the mode. For example,
                    // submitting in quick mode gives activation_submitting_quick, and idle first
                    // mode gives activation_submit_first.
                    state.isSubmitting && isQuickLogin -> R.string.activation_submitting_quick
                    state.isSubmitting -> R.string.activation_submitting_first
                    isQuickLogin -> R.string.activation_submit_quick
                    else -> R.string.activation_submit_first
                },
            ),
            fontWeight = FontWeight.SemiBold,
        )
    }
    // Both banners appear together if the state carries both an error and a success message.
    state.errorMessage?.let { FeedbackBanner(message = it, isError = true) }
    state.successMessage?.let { FeedbackBanner(message = it, isError = false) }
}

/**
 * Lists the codes bound to the signed-in Google account; picking one restores that binding.
 */
@Composable
private fun GoogleActivationCodeChooserDialog(
    codes: List<ActivationBoundCode>,
    onDismiss: () -> Unit,
    onSelect: (Long) -> Unit,
) {
    // There is no confirm button, so the dialog can only be left by picking a code, pressing
    // cancel, or dismissing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.activation_google_choose_cancel)) }
        },
        title = { Text(stringResource(R.string.activation_google_choose_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.activation_google_choose_body))
                // Shows one button per code. An empty list leaves only the body text and the
                // cancel button.
                codes.forEach { code ->
                    SmartOutlinedButton(
                        onClick = { onSelect(code.bindingId) },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Blank parts are dropped before joining. A masked code "AB**12" with a
                        // blank level shows as "AB**12"; with both parts set they are joined by "
                        // · ".
                        Text(text = listOf(code.activationCodeMasked, code.vipLevelName).filter { it.isNotBlank() }.joinToString(" · "))
                    }
                }
            }
        },
    )
}

@Composable
private fun ModeHintPanel(
    title: String,
    body: String,
) {
    SmartWindowPanel(
        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f),
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = body,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Start,
        )
    }
}

@Composable
private fun FeedbackBanner(
    message: String,
    isError: Boolean,
) {
    // Errors are tinted with the error colour and results with the primary colour, both at 10%
    // alpha; the heading text uses the same colour at full strength.
    val backgroundColor = if (isError) {
        MaterialTheme.colorScheme.error.copy(alpha = 0.1f)
    } else {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
    }
    SmartWindowPanel(containerColor = backgroundColor) {
        Text(
            text = if (isError) {
                stringResource(R.string.activation_feedback_error)
            } else {
                stringResource(R.string.activation_feedback_result)
            },
            style = MaterialTheme.typography.titleMedium,
            color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

@Composable
private fun outlinedFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = MaterialTheme.colorScheme.primary,
    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
)

/**
 * Reading .value during composition registers a snapshot read, which is what makes
 * ActivationScreen recompose on state updates.
 */
private fun uiStateValue(uiState: State<ActivationUiState>): ActivationUiState = uiState.value
