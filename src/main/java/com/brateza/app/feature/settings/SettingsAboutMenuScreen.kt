/*
 * Renders the About settings page: a panel with the product name, activation mode and binding
 * status taken from SettingsViewModel's UI state, followed by three menu rows. The version check
 * and privacy rows call the caller's callbacks directly, while the diagnostics row first opens a
 * password dialog. Three saveable values drive that dialog: whether it is shown, the typed text,
 * and whether the last attempt failed. One local helper resets all three together, and
 * onDiagnosticsClick runs only after the typed text exactly equals the constant.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartWindowPanel

/**
 * Matched by exact string equality against the dialog input with no trimming, so any added spaces
 * make the check fail.
 */
private const val DIAGNOSTICS_DEVELOPER_PASSWORD = "770880"

@Composable
fun SettingsAboutMenuScreen(
  onBack: () -> Unit,
  onDiagnosticsClick: () -> Unit,
  onVersionCheckClick: () -> Unit,
  onPrivacyClick: () -> Unit,
  modifier: Modifier = Modifier,
  model: SettingsViewModel = hiltViewModel(),
) {
  // The screen recomposes from this state, so the activation mode and binding status rows update
  // whenever the view model emits a new value.
  val uiState by model.uiState.collectAsStateWithLifecycle()
  // rememberSaveable keeps all three dialog values across configuration changes, so an open dialog
  // and its typed text survive a rotation.
  var showDiagnosticsPasswordDialog by rememberSaveable { mutableStateOf(false) }
  var diagnosticsPassword by rememberSaveable { mutableStateOf("") }
  var diagnosticsPasswordError by rememberSaveable { mutableStateOf(false) }

  // Clears all three values at once so a reopened dialog never shows stale text or a leftover
  // error; it is called on dismiss request, on Cancel and on a successful confirm.
  fun dismissDiagnosticsPasswordDialog() {
    showDiagnosticsPasswordDialog = false
    diagnosticsPassword = ""
    diagnosticsPasswordError = false
  }

  SettingsPageLayout(
    title = stringResource(R.string.settings_about_title),
    subtitle = "",
    modifier = modifier,
    onBack = onBack,
  ) {
    SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
      DetailLine(
        label = stringResource(R.string.settings_about_product_name),
        value = stringResource(R.string.app_name),
      )
      // A blank mode such as "" or "   " is shown as "--".
      DetailLine(
        label = stringResource(R.string.settings_about_activation_mode),
        value = uiState.activationMode.ifBlank { "--" },
      )
      DetailLine(
        label = stringResource(R.string.settings_about_binding_status),
        value = if (uiState.isActivated) {
          stringResource(R.string.settings_about_bound)
        } else {
          stringResource(R.string.settings_about_unbound)
        },
      )
    }

    SmartWindowPanel(
      containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f),
    ) {}

    // Clears any earlier input and error before opening, so the dialog always starts empty.
    SettingsMenuRow(
      title = stringResource(R.string.settings_about_diagnostics),
      subtitle = stringResource(R.string.settings_about_diagnostics_subtitle),
      onClick = {
        diagnosticsPassword = ""
        diagnosticsPasswordError = false
        showDiagnosticsPasswordDialog = true
      },
    )
    SettingsMenuRow(
      title = stringResource(R.string.settings_about_version_check),
      subtitle = stringResource(R.string.settings_about_version_check_subtitle),
      onClick = onVersionCheckClick,
    )
    SettingsMenuRow(
      title = stringResource(R.string.settings_about_privacy),
      subtitle = stringResource(R.string.settings_about_privacy_subtitle),
      onClick = onPrivacyClick,
    )
  }

  // Declared after SettingsPageLayout rather than inside its content, so the dialog appears as a
  // window over the whole page.
  if (showDiagnosticsPasswordDialog) {
    AlertDialog(
      onDismissRequest = ::dismissDiagnosticsPasswordDialog,
      confirmButton = {
        SmartFilledButton(
          onClick = {
            if (diagnosticsPassword == DIAGNOSTICS_DEVELOPER_PASSWORD) {
              // The reset runs before navigating, so the dialog is already closed and empty if the
              // user returns to this screen.
              dismissDiagnosticsPasswordDialog()
              onDiagnosticsClick()
            } else {
              // A wrong entry keeps the dialog open with its text intact, and the next keystroke
              // clears the error in onValueChange.
              diagnosticsPasswordError = true
            }
          },
          enabled = diagnosticsPassword.isNotBlank(),
        ) {
          Text(stringResource(R.string.diagnostics_developer_password_confirm))
        }
      },
      dismissButton = {
        TextButton(onClick = ::dismissDiagnosticsPasswordDialog) {
          Text(stringResource(R.string.common_cancel))
        }
      },
      title = { Text(stringResource(R.string.diagnostics_developer_password_title)) },
      text = {
        Column(
          verticalArrangement = Arrangement.spacedBy(10.dp),
          horizontalAlignment = Alignment.Start,
        ) {
          Text(
            text = stringResource(R.string.diagnostics_developer_password_message),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
          )
          // Input is masked with a numeric password keyboard. No keyboardActions are given, so
          // pressing Done does not run the confirm check.
          OutlinedTextField(
            value = diagnosticsPassword,
            onValueChange = {
              diagnosticsPassword = it
              diagnosticsPasswordError = false
            },
            label = { Text(stringResource(R.string.diagnostics_developer_password_label)) },
            supportingText = if (diagnosticsPasswordError) {
              { Text(stringResource(R.string.diagnostics_developer_password_invalid)) }
            } else {
              // A null supportingText leaves the slot out entirely, so no message space is
              // reserved until a wrong entry sets the error.
              null
            },
            singleLine = true,
            isError = diagnosticsPasswordError,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
              keyboardType = KeyboardType.NumberPassword,
              imeAction = ImeAction.Done,
            ),
            modifier = Modifier.fillMaxWidth(),
          )
        }
      },
      containerColor = Color.White,
    )
  }
}
