/*
 * Connects a feedback thread UI to SettingsFeedbackViewModel, which owns all the data. The screen
 * only renders uiState and passes taps on. Loading has two layers. loadInitialConversation runs
 * once per view model when the screen enters composition. startIncrementalSync and
 * stopIncrementalSync bracket each resumed period, so syncing pauses whenever the screen is paused
 * or leaves composition. The draft text, the attached image and sending all go through the view
 * model. The picker hands over only the chosen URI string and its last path segment.
 */
package com.brateza.app.feature.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowPanel

/**
 * The feedback conversation: the thread's messages, then a draft with an optional image and Send.
 * The thread loads on open and is polled for replies while the screen is resumed.
 */
@Composable
fun SettingsFeedbackScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsFeedbackViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // GetContent returns null when the user cancels the picker, and then nothing changes.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // A blank name falls back to the view model's default name.
        if (uri != null) viewModel.setPendingImage(uri.toString(), uri.lastPathSegment.orEmpty())
    }

    // Keyed on the view model, so recomposition or coming back from the picker does not reload the
    // whole thread.
    LaunchedEffect(viewModel) { viewModel.loadInitialConversation() }
    // Sync starts on every resume, including the first. The stop runs on pause or when the effect
    // leaves composition, so each start is matched by one stop.
    LifecycleResumeEffect(viewModel) {
        viewModel.startIncrementalSync()
        onPauseOrDispose { viewModel.stopIncrementalSync() }
    }

    SettingsPageLayout(
        title = stringResource(R.string.feedback_title),
        subtitle = stringResource(R.string.feedback_subtitle),
        modifier = modifier,
        onBack = onBack,
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // A null detail counts as an empty thread.
            val messages = uiState.detail?.messages.orEmpty()
            // The order of cases matters. The loading text shows only while there is nothing to
            // show, so a refresh with messages already present keeps the list visible.
            when {
                uiState.isLoading && messages.isEmpty() -> Text(stringResource(R.string.feedback_loading))
                messages.isEmpty() -> {
                    Text(stringResource(R.string.feedback_empty), fontWeight = FontWeight.SemiBold)
                    Text(
                        text = stringResource(R.string.feedback_empty_body),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                else -> messages.forEach { message ->
                    Text(
                        text = stringResource(
                            if (message.senderType == "admin") R.string.feedback_sender_admin else R.string.feedback_sender_user,
                        ) + " · " + message.createdAt,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // Each message shows a header first: the admin label only when senderType is
                    // exactly "admin" and the user label for any other value, then createdAt as
                    // given. Then comes this body. A blank body with an image shows the image
                    // preview string; a blank body without an image shows an empty line.
                    Text(
                        text = message.content.ifBlank {
                            if (message.image != null) stringResource(R.string.feedback_image_message_preview) else ""
                        },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // Refresh is disabled during any load, including the first, so its enabled state and
            // its label both follow isLoading.
            SmartOutlinedButton(onClick = viewModel::refresh, enabled = !uiState.isLoading) {
                Text(stringResource(if (uiState.isLoading) R.string.feedback_refreshing else R.string.feedback_refresh_action))
            }
        }
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // Every keystroke goes to updateDraftContent. The field shows only
            // uiState.draftContent, so typed text appears once the view model updates its state.
            OutlinedTextField(
                value = uiState.draftContent,
                onValueChange = viewModel::updateDraftContent,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.feedback_content_label)) },
                placeholder = { Text(stringResource(R.string.feedback_content_placeholder)) },
                minLines = 3,
            )
            uiState.pendingImage?.let { image ->
                Text(
                    text = stringResource(R.string.feedback_image_selected) + ": " + image.fileName,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Attach and Remove take the same place, so this screen holds at most one pending
                // image at a time.
                if (uiState.pendingImage == null) {
                    SmartOutlinedButton(onClick = { imagePicker.launch("image/*") }) {
                        Text(stringResource(R.string.feedback_image_attach_action))
                    }
                } else {
                    SmartOutlinedButton(onClick = viewModel::clearPendingImage) {
                        Text(stringResource(R.string.feedback_image_remove_action))
                    }
                }
                // Only isSubmitting disables Send. An empty draft is not blocked here and still
                // reaches submit.
                SmartFilledButton(onClick = viewModel::submit, enabled = !uiState.isSubmitting) {
                    Text(stringResource(if (uiState.isSubmitting) R.string.feedback_submitting else R.string.feedback_send_action))
                }
            }
            // A single status line serves both outcomes: messageIsError picks the error colour,
            // otherwise the primary colour is used.
            uiState.message?.let { message ->
                Text(
                    text = message,
                    color = if (uiState.messageIsError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
