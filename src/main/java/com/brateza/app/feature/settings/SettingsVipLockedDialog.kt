/*
 * Shows an alert dialog saying a feature needs a VIP level, and shows nothing when the feature
 * name is null or blank. The dismiss request and the confirm button both call the same onDismiss
 * callback, so the caller must clear its own state to close the dialog.
 */
package com.brateza.app.feature.settings

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.R

@Composable
fun SettingsVipLockedDialog(
    featureName: String?,
    vipLevelName: String,
    onDismiss: () -> Unit
) {
    // Nothing to show without a feature to name
    if (featureName.isNullOrBlank()) return
    // A blank level name falls back to a default string resource, so the message never shows an
    // empty level.
    val resolvedVipLevelName = vipLevelName.ifBlank {
        stringResource(R.string.settings_vip_locked_default_level)
    }
    // The message resource is formatted with the feature name first and the resolved level second,
    // so swapping them swaps the placeholders they fill.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.settings_vip_locked_title)) },
        text = {
            Text(
                text = stringResource(
                    R.string.settings_vip_locked_message_with_feature,
                    featureName,
                    resolvedVipLevelName
                ),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        },
        confirmButton = {
            SmartFilledButton(onClick = onDismiss) {
                Text(stringResource(R.string.settings_vip_locked_confirm))
            }
        },
        containerColor = Color.White
    )
}
