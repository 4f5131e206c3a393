/*
 * Shows three onboarding guide steps above a continue button and hands completion to
 * GuideViewModel. The button's label and enabled state follow isSubmitting from the view model's
 * state flow, and a tap calls completeGuide. The screen is left only through onCompleted, which
 * runs when a Completed event arrives on the events flow.
 */
package com.brateza.app.feature.onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.ActionBar
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.SmartWindowScreen
import kotlinx.coroutines.flow.collectLatest

@Composable
fun GuideScreen(
    onCompleted: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: GuideViewModel = hiltViewModel(),
) {
    // Collected with lifecycle awareness, so state updates stop reaching the UI while the screen
    // is below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so the collector starts once and restarts only if a different
    // instance is supplied; collectLatest cancels any unfinished handling of an earlier event when
    // a newer one arrives.
    LaunchedEffect(viewModel) {
        viewModel.events.collectLatest { event ->
            when (event) {
                is GuideEvent.Completed -> onCompleted()
            }
        }
    }
    SmartWindowScreen(modifier = modifier) {
        SmartWindowPanel {
            Column {
                GuideStep(stringResource(R.string.guide_step_1_title), stringResource(R.string.guide_step_1_body))
                GuideStep(stringResource(R.string.guide_step_2_title), stringResource(R.string.guide_step_2_body))
                GuideStep(stringResource(R.string.guide_step_3_title), stringResource(R.string.guide_step_3_body))
            }
        }
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f)) {}
        // The button is disabled while isSubmitting is true, so taps in that state never reach
        // completeGuide.
        ActionBar(
            primaryLabel = stringResource(
                if (uiState.isSubmitting) {
                    R.string.guide_submitting
                } else {
                    R.string.guide_continue_permissions
                },
            ),
            onPrimaryClick = viewModel::completeGuide,
            primaryEnabled = !uiState.isSubmitting,
        )
    }
}

/**
 * Puts the title above the description and sets it apart with the primary color and semibold
 * weight.
 */
@Composable
private fun GuideStep(title: String, description: String) {
    Column {
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = description,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
