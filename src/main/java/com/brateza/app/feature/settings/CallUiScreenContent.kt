/*
 * Renders the call-appearance settings into the caller's column: a call layout heading and
 * selector, a contact-avatar switch row, and a display-mode selector that shows only while the
 * avatar is switched on. Each value is read from the shared uiState, and each change goes to a
 * SettingsViewModel setter instead of local state. Options that the access flags lock change no
 * setting; they write a feature title into lockedFeatureName, which is shared with the caller.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.data.CallLayoutStyle
import com.brateza.app.core.data.supportsLayout
import com.brateza.app.core.ui.smartClickable

@Composable
internal fun ColumnScope.CallUiScreen(
    uiState: State<SettingsUiState>,
    viewModel: SettingsViewModel,
    lockedFeatureName: MutableState<String?>,
    callLayoutTitle: String,
    callContactAvatarTitle: String
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.call_layout),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // Every CallLayoutStyle entry is listed, and supportsLayout decides for each one whether
        // it is usable; a locked pick writes callLayoutTitle rather than calling
        // setCallLayoutStyle.
        CallLayoutSelector(
            style = uiState.value.callStyle.layoutStyle,
            options = CallLayoutStyle.entries.toList(),
            enabled = uiState.value.callUiAccess.uiEnabled,
            optionEnabled = { uiState.value.callUiAccess.supportsLayout(it) },
            onDisabledSelect = { lockedFeatureName.value = callLayoutTitle },
            onSelect = viewModel::setCallLayoutStyle
        )
    }

    // The access object is read once here, so the row's click behaviour and the switch's enabled
    // flag come from the same value.
    val callAvatarAccess = uiState.value.callUiAccess
    // When the avatar feature is locked, tapping the row reports it as a locked feature.
    val callAvatarClick = if (callAvatarAccess.contactAvatarEnabled) {
        // When the feature is allowed, the row gets no click handler, and only the Switch reacts
        // to taps.
        Modifier
    } else {
        Modifier.smartClickable({ lockedFeatureName.value = callContactAvatarTitle })
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(callAvatarClick)
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.call_contact_avatar),
            style = MaterialTheme.typography.titleMedium
        )
        // The checked value is the saved preference even while the switch is disabled, so a locked
        // user still sees the stored setting but cannot change it.
        Switch(
            checked = uiState.value.callStyle.contactAvatarEnabled,
            onCheckedChange = viewModel::setCallContactAvatarEnabled,
            enabled = callAvatarAccess.contactAvatarEnabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                checkedTrackColor = MaterialTheme.colorScheme.primary,
                uncheckedThumbColor = MaterialTheme.colorScheme.surface,
                uncheckedTrackColor = MaterialTheme.colorScheme.surfaceVariant,
                uncheckedBorderColor = MaterialTheme.colorScheme.outlineVariant
            )
        )
    }
    // Visibility depends on the saved avatar flag and not on access, so a locked user with the
    // avatar on sees this selector, disabled by its enabled flag.
    if (uiState.value.callStyle.contactAvatarEnabled) {
        CallAvatarDisplaySelector(
            mode = uiState.value.callStyle.contactAvatarDisplayMode,
            enabled = uiState.value.callUiAccess.contactAvatarEnabled,
            onSelect = viewModel::setCallContactAvatarDisplayMode
        )
    }
}
