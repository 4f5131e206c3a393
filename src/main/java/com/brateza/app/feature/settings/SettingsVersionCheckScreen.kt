/*
 * Renders the settings screen that checks for a newer app version and shows the check status,
 * version details, download and install actions, and release notes. It collects two flows from the
 * view model, one for the check and one for the download, and asks the view model to refresh once
 * when the screen enters composition. Every button routes to a view-model method that returns an
 * AppUpdateActionResult, and any message in that result is shown as a short toast. An IntentSender
 * launcher is registered so the view model can start an update flow and get its result code back.
 * Download progress is matched against the displayed version before it drives the buttons and the
 * status line.
 */
package com.brateza.app.feature.settings

import android.content.Context
import android.text.format.Formatter
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.update.AppUpdateActionResult
import com.brateza.app.core.update.AppUpdateDownloadStage
import com.brateza.app.core.update.AppUpdateDownloadState
import com.brateza.app.core.update.AppVersionInfo
import com.brateza.app.core.update.resolveAppUpdateUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SettingsVersionCheckScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsVersionCheckViewModel = hiltViewModel()
) {
    // Both flows are collected only while the lifecycle is at least STARTED, so the screen stops
    // observing while it is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val downloadState by viewModel.downloadState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val updateInfo = uiState.latestVersionInfo
    // The launcher must be registered during composition. It is handed to handlePrimaryAction, and
    // the flow's result code comes back to handleUpdateFlowResult, whose outcome is toasted like
    // any other action.
    val updateFlowLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        showUpdateActionFeedback(context, viewModel.handleUpdateFlowResult(result.resultCode))
    }

    // With the Unit key this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshOnEnter()
    }

    SettingsPageLayout(
        title = "",
        subtitle = "",
        modifier = modifier,
        onBack = onBack,
        contentSpacing = 12.dp
    ) {
        SmartWindowPanel(
            containerColor = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Text and tone come from the same flags but use different precedence. For
                // example, a failed check that still holds an update shows the update text with a
                // Warning tone.
                StatusBadge(
                    text = versionCheckStatusText(
                        isChecking = uiState.isChecking,
                        hasUpdate = uiState.hasUpdate,
                        hasLatestVersion = updateInfo != null,
                        version = updateInfo?.version.orEmpty()
                    ),
                    tone = versionCheckStatusTone(
                        isChecking = uiState.isChecking,
                        hasUpdate = uiState.hasUpdate,
                        hasLatestVersion = updateInfo != null,
                        messageIsError = uiState.messageIsError
                    ),
                    modifier = Modifier.fillMaxWidth()
                )
                // Disabling the button while a check runs stops a second check from starting on
                // top of the first.
                SmartOutlinedButton(
                    onClick = viewModel::checkNow,
                    enabled = !uiState.isChecking,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        if (uiState.isChecking) {
                            stringResource(R.string.version_check_checking)
                        } else {
                            stringResource(R.string.version_check_action)
                        }
                    )
                }
                (uiState.message?.takeUnless { !uiState.messageIsError && uiState.hasUpdate })
                    ?.let { message ->
                        Text(
                            text = message,
                            color = if (uiState.messageIsError) {
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                // The message block above drops a non-error message whenever hasUpdate is true,
                // and errors are shown in every case. If hasUpdate is true but no version info is
                // present, no actions are drawn.
                if (uiState.hasUpdate) {
                    updateInfo?.let {
                        // The launcher is passed along so the primary action can start a system
                        // update flow instead of a download.
                        VersionUpdateActions(
                            updateInfo = it,
                            downloadState = downloadState,
                            onPrimaryClick = {
                                showUpdateActionFeedback(
                                    context,
                                    viewModel.handlePrimaryAction(it, updateFlowLauncher)
                                )
                            },
                            onOpenClick = {
                                showUpdateActionFeedback(context, viewModel.openDownloadPage(it))
                            }
                        )
                    }
                }
            }
        }

        SmartWindowPanel(
            containerColor = MaterialTheme.colorScheme.surface
        ) {
            DetailLine(
                stringResource(R.string.version_check_current_version),
                uiState.currentVersion
            )
            // A null version and a blank version both fall back to the placeholder string.
            DetailLine(
                stringResource(R.string.version_check_latest_version),
                updateInfo?.version.orEmpty().ifBlank {
                    stringResource(R.string.version_check_no_latest_version)
                }
            )
            DetailLine(
                stringResource(R.string.version_check_last_checked),
                formatVersionCheckTimestamp(uiState.lastCheckAttemptAtMillis)
            )
            // Publish date, file name and size appear only after a check has returned version
            // info. Blank fields show "--".
            if (updateInfo != null) {
                DetailLine(
                    stringResource(R.string.version_check_published_at),
                    updateInfo.publishedAt.ifBlank { "--" }
                )
                VersionFileNameLine(
                    label = stringResource(R.string.version_check_file_name),
                    value = updateInfo.fileName.ifBlank { "--" }
                )
                DetailLine(
                    stringResource(R.string.version_check_file_size),
                    formatFileSize(context, updateInfo.fileSize)
                )
            }
        }

        // Release notes are shown only when a newer version exists, not when the app is already up
        // to date.
        if (uiState.hasUpdate) {
            updateInfo?.let {
                VersionUpdateContent(it)
            }
        }
    }
}

@Composable
private fun VersionFileNameLine(
    label: String,
    value: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the value the width left over by the label. With maxLines = 1 and Clip,
        // a long file name stays on one line and basicMarquee scrolls it instead of wrapping it.
        Text(
            text = value,
            modifier = Modifier
                .weight(1f)
                .basicMarquee(),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Clip,
            maxLines = 1
        )
    }
}

@Composable
private fun VersionUpdateActions(
    updateInfo: AppVersionInfo,
    downloadState: AppUpdateDownloadState,
    onPrimaryClick: () -> Unit,
    onOpenClick: () -> Unit
) {
    // Only a download belonging to this version counts.
    val safeDownloadState = downloadState.takeIf { it.matches(updateInfo.version) }
    // When the download state belongs to another version or is absent, safeDownloadState is null.
    // The status text is then null and the label reads "download".
    val downloadStatusText = rememberVersionDownloadStatusText(safeDownloadState)
    // Failed maps back to the download label, so the same button retries. Downloaded turns it into
    // install.
    val primaryLabel = when (safeDownloadState?.stage) {
        AppUpdateDownloadStage.Pending -> stringResource(R.string.version_check_downloading)
        AppUpdateDownloadStage.Downloaded -> stringResource(R.string.version_check_install)
        AppUpdateDownloadStage.Failed,
        AppUpdateDownloadStage.Idle,
        null -> stringResource(R.string.version_check_download)
    }
    // A blank resolved URL disables both buttons, because there is nothing to download or open.
    val hasDownloadAsset = resolveAppUpdateUrl(updateInfo).isNotBlank()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The button is also disabled while a download is Pending, so a second tap cannot queue
        // the same download twice.
        SmartFilledButton(
            onClick = onPrimaryClick,
            enabled = hasDownloadAsset && safeDownloadState?.stage != AppUpdateDownloadStage.Pending,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(primaryLabel)
        }
        SmartOutlinedButton(
            onClick = onOpenClick,
            enabled = hasDownloadAsset,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.version_check_download_page))
        }
        // A status line appears only for Pending, Downloaded or Failed. In the Idle case nothing
        // is drawn.
        downloadStatusText?.let { statusText ->
            Text(
                text = statusText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
private fun VersionUpdateContent(updateInfo: AppVersionInfo) {
    // The translucent surfaceVariant sets the notes panel apart from the two surface panels above
    // it.
    SmartWindowPanel(
        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f)
    ) {
        Text(
            text = stringResource(R.string.version_check_release_notes),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = updateInfo.releaseNotes.ifBlank {
                stringResource(R.string.version_check_no_release_notes)
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Branch order matters. When isChecking is true, "checking" wins even if an update is already
 * known. An update with version "2.1" uses the formatted string, and one with a blank version uses
 * the generic text.
 */
@Composable
private fun versionCheckStatusText(
    isChecking: Boolean,
    hasUpdate: Boolean,
    hasLatestVersion: Boolean,
    version: String
): String {
    return when {
        isChecking -> stringResource(R.string.version_check_checking)
        hasUpdate && version.isNotBlank() -> stringResource(
            R.string.version_check_status_update_with_version,
            version
        )
        hasUpdate -> stringResource(R.string.version_check_status_update)
        hasLatestVersion -> stringResource(R.string.version_check_status_latest)
        else -> stringResource(R.string.version_check_status_unknown)
    }
}

/**
 * Errors outrank everything, so a failed check reads as Warning even while isChecking is true.
 * With no error, an available update is also Warning, and Positive is used only once version info
 * exists without an update.
 */
private fun versionCheckStatusTone(
    isChecking: Boolean,
    hasUpdate: Boolean,
    hasLatestVersion: Boolean,
    messageIsError: Boolean
): SmartWindowBadgeTone {
    return when {
        messageIsError -> SmartWindowBadgeTone.Warning
        isChecking -> SmartWindowBadgeTone.Info
        hasUpdate -> SmartWindowBadgeTone.Warning
        hasLatestVersion -> SmartWindowBadgeTone.Positive
        else -> SmartWindowBadgeTone.Neutral
    }
}

/**
 * A null timestamp means no attempt was recorded and renders as "--". Otherwise the millis are
 * formatted in the device's default time zone and locale, for example "2024-01-05 09:30:00".
 */
private fun formatVersionCheckTimestamp(timestamp: Long?): String {
    if (timestamp == null) {
        return "--"
    }
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return formatter.format(Date(timestamp))
}

/**
 * Zero or negative sizes are treated as unknown and show "--". Positive sizes use the platform's
 * short, locale-aware formatting, such as a value in MB.
 */
private fun formatFileSize(
    context: Context,
    fileSize: Long
): String {
    return if (fileSize <= 0L) {
        "--"
    } else {
        Formatter.formatShortFileSize(context, fileSize)
    }
}

/**
 * A result without a message shows no toast, so actions that need no feedback stay silent.
 */
private fun showUpdateActionFeedback(
    context: Context,
    result: AppUpdateActionResult
) {
    val message = result.message ?: return
    Toast.makeText(
        context,
        message,
        Toast.LENGTH_SHORT
    ).show()
}

/**
 * Idle and a null state both return null, and the caller renders no status line for them. The
 * other three stages each map to their own string.
 */
@Composable
private fun rememberVersionDownloadStatusText(downloadState: AppUpdateDownloadState?): String? {
    return when (downloadState?.stage) {
        AppUpdateDownloadStage.Pending -> stringResource(R.string.version_check_download_status_pending)
        AppUpdateDownloadStage.Downloaded -> stringResource(R.string.version_check_download_status_completed)
        AppUpdateDownloadStage.Failed -> stringResource(R.string.version_check_download_status_failed)
        AppUpdateDownloadStage.Idle, null -> null
    }
}
