/*
 * Shows an update dialog for a newer app version and picks the confirm button's state from the
 * download progress. The download state counts only when it matches the offered version, so a
 * state left from a different version leaves the button at Download. While the matching stage is
 * Pending, the button is disabled and reads Downloading. At Downloaded it reads Install. onConfirm
 * is the same callback at every stage, so the caller decides what a tap does.
 */
package com.brateza.app.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.update.AppUpdateDownloadStage
import com.brateza.app.core.update.AppUpdateDownloadState
import com.brateza.app.core.update.AppVersionInfo

/**
 * Offers a newer version on Home: its release notes, then Download (Install once this version's
 * file is downloaded) or Later.
 */
@Composable
fun HomeVersionUpdateDialog(
    versionInfo: AppVersionInfo,
    downloadState: AppUpdateDownloadState,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Only a download of this version changes the button.
    val stage = downloadState.takeIf { it.matches(versionInfo.version) }?.stage
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(R.string.version_check_home_dialog_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.version_check_status_update_with_version, versionInfo.version))
                // Notes that are blank or whitespace-only show the fallback string, so the dialog
                // body is never empty.
                Text(versionInfo.releaseNotes.ifBlank { stringResource(R.string.version_check_no_release_notes) })
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = stage != AppUpdateDownloadStage.Pending) {
                // A null stage (no download of this version) and any stage other than Pending or
                // Downloaded both fall to the Download label.
                Text(
                    stringResource(
                        when (stage) {
                            // This pairs with the disabled state above: the label reads
                            // Downloading while taps are ignored.
                            AppUpdateDownloadStage.Pending -> R.string.version_check_downloading
                            AppUpdateDownloadStage.Downloaded -> R.string.version_check_install
                            else -> R.string.version_check_home_dialog_download
                        },
                    ),
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(stringResource(R.string.version_check_home_dialog_later))
            }
        },
    )
}
