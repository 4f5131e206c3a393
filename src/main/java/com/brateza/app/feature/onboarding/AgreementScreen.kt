/*
 * Renders the agreement step and ties it to AgreementViewModel. Tapping Agree calls
 * acceptAgreement, and onAgree runs only when the view model's events emit
 * AgreementEvent.Accepted, so moving on waits for the view model's confirmation. While
 * uiState.isSubmitting is true, both Agree and Decline are disabled and the Agree label changes.
 * Opening a document only sets local state, and that state drives a dialog composed after the main
 * content.
 */
package com.brateza.app.feature.onboarding

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.ActionBar
import com.brateza.app.core.ui.SectionHeading
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.SmartWindowScreen
import kotlinx.coroutines.flow.collectLatest

/**
 * First onboarding step: the two agreement texts can be opened, Agree stores the acceptance and
 * onAgree runs once it is saved; Decline closes the app.
 */
@Composable
fun AgreementScreen(
    onAgree: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AgreementViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Holds which document dialog is open, or null for none. rememberSaveable keeps the choice
    // across activity recreation such as rotation.
    var openDocument by rememberSaveable { mutableStateOf<AgreementDocument?>(null) }

    // Keyed on the view model, so collection starts once and restarts only if a different view
    // model instance is passed in. collectLatest cancels handling of an earlier event when a newer
    // one arrives.
    LaunchedEffect(viewModel) {
        viewModel.events.collectLatest { event ->
            when (event) {
                is AgreementEvent.Accepted -> onAgree()
            }
        }
    }

    SmartWindowScreen(modifier, false) {
        SectionHeading(
            title = stringResource(R.string.agreement_title),
            subtitle = stringResource(R.string.agreement_intro),
        )
        SmartWindowPanel {
            // Adds one button per enum entry, in declaration order, so a new entry adds a button.
            // The when expressions in titleRes and in the dialog must then cover it too, or the
            // code will not compile.
            AgreementDocument.entries.forEach { document ->
                SmartOutlinedButton(
                    onClick = { openDocument = document },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(document.titleRes()))
                }
            }
            Text(
                text = stringResource(R.string.agreement_panel_body),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Decline finishes the hosting Activity when the context is one; otherwise the tap does
        // nothing. The view model is not called, so no refusal is stored.
        SmartOutlinedButton(
            onClick = { (context as? Activity)?.finish() },
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSubmitting,
        ) {
            Text(stringResource(R.string.agreement_decline))
        }
        // Agree only starts the view model's work. onAgree is called later, from the event
        // collector above.
        ActionBar(
            primaryLabel = stringResource(
                if (uiState.isSubmitting) R.string.agreement_submitting else R.string.agreement_agree,
            ),
            onPrimaryClick = viewModel::acceptAgreement,
            primaryEnabled = !uiState.isSubmitting,
        )
    }

    // Dismissing the dialog and tapping the acknowledge button both only clear openDocument.
    // Reading a document records nothing in the view model.
    openDocument?.let { document ->
        AlertDialog(
            onDismissRequest = { openDocument = null },
            confirmButton = {
                TextButton(onClick = { openDocument = null }) {
                    Text(stringResource(R.string.agreement_acknowledged))
                }
            },
            title = { Text(stringResource(document.titleRes())) },
            text = {
                Text(
                    stringResource(
                        when (document) {
                            // An exhaustive when over the enum chooses each document's body text.
                            AgreementDocument.UserAgreement -> R.string.agreement_user_content
                            AgreementDocument.PrivacyPolicy -> R.string.agreement_privacy_content
                        },
                    ),
                )
            },
        )
    }
}

/**
 * Maps each document to its title string. The list button and the dialog title both use it, so
 * they always match.
 */
private fun AgreementDocument.titleRes(): Int = when (this) {
    AgreementDocument.UserAgreement -> R.string.agreement_user_title
    AgreementDocument.PrivacyPolicy -> R.string.agreement_privacy_title
}
