/*
 * Renders the profile area of the settings screen as a tab row plus three tab bodies: activation
 * and user info, VIP rights, and server-side feature parameters. Each body only reads
 * SettingsUiState and reports user actions through callbacks, so no state lives here. The caller
 * owns the selected tab index, passes it to SettingsProfileTabs, and then decides which body to
 * show for that index. Blank text fields are shown as "--", and epoch-millisecond fields go
 * through formatProfileTimestamp, which also yields "--" when the value is unset.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.brateza.app.R
import com.brateza.app.core.activation.ActivationCodeScannerButton
import com.brateza.app.core.activation.normalizeActivationCodeInput
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.StatusBadge

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds one Tab per SettingsProfileTab entry. A tab's index is its position in
 * SettingsProfileTab.entries, so reordering the enum changes which index each tab reports and
 * which index the caller must pass back. The selected tab gets SemiBold text and the others
 * Medium, and TabRow uses selectedTabIndex to place its indicator.
 */
@Composable
internal fun SettingsProfileTabs(
    selectedTabIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val tabs = SettingsProfileTab.entries
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier
    ) {
        // onTabSelected receives the position rather than the enum value, so a caller that needs
        // the tab itself maps it back through entries[index].
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = selectedTabIndex == index,
                onClick = { onTabSelected(index) },
                text = {
                    Text(
                        text = stringResource(tab.titleRes),
                        fontWeight = if (selectedTabIndex == index) FontWeight.SemiBold else FontWeight.Medium
                    )
                }
            )
        }
    }
}

/**
 * Switches between two layouts on uiState.isActivated. When activated, it shows read-only binding
 * details and two action buttons. Otherwise it shows an activation form. The form's email and code
 * text come from the email and activationCode parameters, not from uiState, so the caller owns the
 * draft. Every edit and every scan also calls onClearFeedback, so a stale error or success badge
 * disappears as soon as the user changes input.
 */
@Composable
internal fun SettingsProfileUserInfoTab(
    uiState: SettingsUiState,
    email: String,
    onEmailChange: (String) -> Unit,
    activationCode: String,
    onActivationCodeChange: (String) -> Unit,
    onActivationCodeScanned: (String) -> Unit,
    onClearFeedback: () -> Unit,
    onClearActivation: () -> Unit,
    onViewBoundCodes: () -> Unit,
    onResetDraft: () -> Unit,
    onSubmitActivation: () -> Unit
) {
    SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
        Text(
            text = if (uiState.isActivated) {
                stringResource(R.string.settings_profile_binding_info)
            } else {
                stringResource(R.string.settings_profile_server_activation)
            },
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        StatusBadge(
            text = if (uiState.isActivated) {
                stringResource(R.string.settings_profile_bound_status)
            } else {
                stringResource(R.string.settings_profile_unbound_status)
            },
            tone = if (uiState.isActivated) {
                SmartWindowBadgeTone.Positive
            } else {
                SmartWindowBadgeTone.Warning
            },
            modifier = Modifier.fillMaxWidth()
        )
        // Activated view. Email, VIP level and binding mode fall back to "--" when blank, so an
        // incomplete record still lays out every row.
        if (uiState.isActivated) {
            DetailLine(
                label = stringResource(R.string.settings_profile_email),
                value = uiState.activationEmail.ifBlank { "--" }
            )
            DetailLine(
                label = stringResource(R.string.settings_profile_vip_level),
                value = uiState.activationVipLevelName.ifBlank { "--" }
            )
            // The masked code is shown exactly as given, with no "--" fallback, so a blank value
            // leaves this row empty.
            DetailLine(
                label = stringResource(R.string.settings_profile_activation_code),
                value = uiState.activationCodeMasked
            )
            DetailLine(
                label = stringResource(R.string.settings_profile_binding_mode),
                value = uiState.activationMode.ifBlank { "--" }
            )
            // A null, zero or negative verification time is shown as "--" by
            // formatProfileTimestamp.
            DetailLine(
                label = stringResource(R.string.settings_profile_bound_at),
                value = formatProfileTimestamp(uiState.activationVerifiedAt)
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Both buttons fill the width and are stacked with 12 dp gaps. This filled button
                // uses a fixed ARGB container colour instead of a colorScheme value, so it looks
                // the same in every theme.
                SmartFilledButton(
                    onClick = onViewBoundCodes,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = Color(0xFFF36FA8)
                ) {
                    Text(stringResource(R.string.settings_profile_view_bound_codes))
                }
                SmartOutlinedButton(
                    onClick = onClearActivation,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.settings_profile_clear_activation))
                }
            }
        } else {
            // The email field passes raw text up unchanged, then clears feedback. ImeAction.Next
            // moves focus toward the code field.
            OutlinedTextField(
                value = email,
                onValueChange = {
                    onEmailChange(it)
                    onClearFeedback()
                },
                label = { Text(stringResource(R.string.activation_email)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                modifier = Modifier.fillMaxWidth()
            )
            // Each keystroke is run through normalizeActivationCodeInput before it reaches
            // onActivationCodeChange, so the caller only ever stores the normalized form. The
            // scanner button in the trailing icon calls a separate callback with the scanned text
            // as received, and it is disabled while a submission is in flight.
            OutlinedTextField(
                value = activationCode,
                onValueChange = {
                    onActivationCodeChange(normalizeActivationCodeInput(it))
                    onClearFeedback()
                },
                label = { Text(stringResource(R.string.activation_code)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Done
                ),
                trailingIcon = {
                    ActivationCodeScannerButton(
                        onCodeScanned = { scannedCode ->
                            onActivationCodeScanned(scannedCode)
                            onClearFeedback()
                        },
                        enabled = !uiState.activationSubmitting
                    )
                },
                supportingText = {
                    Text(stringResource(R.string.settings_profile_activation_code_support))
                },
                modifier = Modifier.fillMaxWidth()
            )
            // The badge is skipped when the message is null or blank. The error and success checks
            // are independent, so both badges appear if uiState carries both messages at once.
            uiState.activationErrorMessage
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    StatusBadge(
                        text = it,
                        tone = SmartWindowBadgeTone.Warning
                    )
                }
            uiState.activationSuccessMessage
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    StatusBadge(
                        text = it,
                        tone = SmartWindowBadgeTone.Positive
                    )
                }
            // Two equal-weight buttons split the row in half with a 12 dp gap between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Reset stays enabled during submission. Only the submit button is gated on
                // activationSubmitting.
                SmartOutlinedButton(
                    onClick = onResetDraft,
                    modifier = Modifier.weight(1f)
                ) {
                    Text(stringResource(R.string.settings_profile_clear))
                }
                // While activationSubmitting is true, the button is disabled and its label
                // switches to the submitting text. This keeps repeated taps from calling
                // onSubmitActivation again until the state flips back.
                SmartOutlinedButton(
                    onClick = onSubmitActivation,
                    enabled = !uiState.activationSubmitting,
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        if (uiState.activationSubmitting) {
                            stringResource(R.string.settings_profile_submitting)
                        } else {
                            stringResource(R.string.settings_profile_submit_activation)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Shows what the current activation allows, in two read-only panels. The first lists the VIP level
 * and six feature switches, each rendered as the shared enabled or disabled string. The second
 * shows how many UI options each area offers.
 */
@Composable
internal fun SettingsProfileVipRightsTab(uiState: SettingsUiState) {
    SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
        Text(
            text = stringResource(R.string.settings_profile_vip_rights_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_level),
            value = uiState.activationVipLevelName.ifBlank { "--" }
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_language_switch),
            value = stringResource(
                if (uiState.languageSwitchEnabled) R.string.common_enabled else R.string.common_disabled
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_brightness_adjust),
            value = stringResource(
                if (uiState.brightnessAdjustEnabled) R.string.common_enabled else R.string.common_disabled
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_switch_standby_title),
            value = stringResource(
                if (uiState.standbySwitchEnabled) R.string.common_enabled else R.string.common_disabled
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_switch_call_title),
            value = stringResource(
                if (uiState.incomingCallSwitchEnabled) R.string.common_enabled else R.string.common_disabled
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_switch_notification_title),
            value = stringResource(
                if (uiState.notificationSwitchEnabled) R.string.common_enabled else R.string.common_disabled
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_switch_media_title),
            value = stringResource(
                if (uiState.mediaSwitchEnabled) R.string.common_enabled else R.string.common_disabled
            )
        )
    }
    SmartWindowPanel(
        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f)
    ) {
        Text(
            text = stringResource(R.string.settings_profile_vip_scope_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // Each count is the size of the matching access list, passed as the format argument to one
        // shared resource. For example, three standby display modes produce that string formatted
        // with 3. An empty list shows a count of 0, not "--".
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_standby_display_modes),
            value = stringResource(
                R.string.settings_profile_vip_available_count,
                uiState.standbyUiAccess.displayModes.size
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_standby_digital_styles),
            value = stringResource(
                R.string.settings_profile_vip_available_count,
                uiState.standbyUiAccess.clockStyles.size
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_standby_analog_styles),
            value = stringResource(
                R.string.settings_profile_vip_available_count,
                uiState.standbyUiAccess.analogStyles.size
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_call_layouts),
            value = stringResource(
                R.string.settings_profile_vip_available_count,
                uiState.callUiAccess.layouts.size
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_notification_layouts),
            value = stringResource(
                R.string.settings_profile_vip_available_count,
                uiState.notificationUiAccess.layouts.size
            )
        )
        DetailLine(
            label = stringResource(R.string.settings_profile_vip_media_layouts),
            value = stringResource(
                R.string.settings_profile_vip_available_count,
                uiState.mediaUiAccess.layouts.size
            )
        )
    }
}

/**
 * Shows the remote feature configuration and a refresh button, with a status badge, a divider and
 * the synced values. The parameters block and the empty-state note depend on what the lists
 * contain.
 */
@Composable
internal fun SettingsProfileFeatureParamsTab(
    uiState: SettingsUiState,
    onRefreshRemoteFeatureConfig: () -> Unit
) {
    SmartWindowPanel(
        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f)
    ) {
        Text(
            text = stringResource(R.string.settings_server_config_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = stringResource(R.string.settings_server_config_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        // Refresh is enabled only when the device is activated and no refresh is running. For
        // example, isActivated = true with remoteConfigRefreshing = true keeps the button disabled
        // and shows the refreshing label.
        SmartOutlinedButton(
            onClick = onRefreshRemoteFeatureConfig,
            enabled = uiState.isActivated && !uiState.remoteConfigRefreshing,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                if (uiState.remoteConfigRefreshing) {
                    stringResource(R.string.settings_server_config_refreshing)
                } else {
                    stringResource(R.string.settings_server_config_refresh)
                }
            )
        }
        uiState.remoteConfigMessage
            ?.takeIf { it.isNotBlank() }
            ?.let {
                // The tone checks run in order, so remoteConfigRefreshing wins. An error flag left
                // over from an earlier attempt shows as Info while a new refresh is running, and
                // shows as Warning only once refreshing is false.
                StatusBadge(
                    text = it,
                    tone = when {
                        uiState.remoteConfigRefreshing -> SmartWindowBadgeTone.Info
                        uiState.remoteConfigMessageIsError -> SmartWindowBadgeTone.Warning
                        else -> SmartWindowBadgeTone.Positive
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        SettingsDivider()
        // The app code, brand and model rows are always shown, with "--" when blank, even when the
        // empty-state note below also appears.
        DetailLine(
            label = stringResource(R.string.settings_server_config_app),
            value = uiState.remoteConfigAppCode.ifBlank { "--" }
        )
        DetailLine(
            label = stringResource(R.string.settings_server_config_brand),
            value = uiState.remoteConfigBrandName.ifBlank { "--" }
        )
        DetailLine(
            label = stringResource(R.string.settings_server_config_model),
            value = uiState.remoteConfigModelName.ifBlank { "--" }
        )
        // The feature IDs are joined with " / ". For example, ["a", "b"] becomes "a / b", and an
        // empty list becomes "--".
        DetailLine(
            label = stringResource(R.string.settings_server_config_enabled_features),
            value = uiState.remoteConfigFeatureIds
                .takeIf { it.isNotEmpty() }
                ?.joinToString(" / ")
                ?: "--"
        )
        DetailLine(
            label = stringResource(R.string.settings_server_config_last_synced),
            value = formatProfileTimestamp(uiState.remoteConfigSyncedAt)
        )
        // The parameters heading and its lines appear only when there is at least one line. Each
        // line is shown as its own text, stacked with 6 dp spacing.
        if (uiState.remoteConfigParamLines.isNotEmpty()) {
            Text(
                text = stringResource(R.string.settings_server_config_params),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                uiState.remoteConfigParamLines.forEach { line ->
                    Text(
                        text = line,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        // The empty-state note appears only when both the feature IDs and the parameter lines are
        // empty. If either one has content, the note is hidden.
        if (uiState.remoteConfigFeatureIds.isEmpty() && uiState.remoteConfigParamLines.isEmpty()) {
            Text(
                text = stringResource(R.string.settings_server_config_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

// Formats epoch millis as local date and time; "--" when unset.
private fun formatProfileTimestamp(timestampMillis: Long?): String {
    // Zero and negative values count as unset, the same as null, so a default of 0 never appears
    // as the epoch date.
    if (timestampMillis == null || timestampMillis <= 0L) {
        return "--"
    }
    // A new formatter is built on each call, using the device's default locale and time zone. For
    // example, 86400000 with a UTC zone gives "1970-01-02 00:00:00", while other zones shift the
    // hour and possibly the date.
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestampMillis))
}
