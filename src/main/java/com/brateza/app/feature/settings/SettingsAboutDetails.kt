/*
 * Renders three label and value detail lines inside a column for an about section. Reading
 * uiState.value inside the composable means a change to that State recomposes these lines.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.brateza.app.R
import com.brateza.app.core.ui.DetailLine

private class SettingsAboutDetails(
    private val uiState: State<SettingsUiState>,
) {
    @Composable
    fun ColumnScope.Content() {
        DetailLine(
            stringResource(R.string.settings_about_product_name),
            stringResource(R.string.app_name),
        )
        // An empty or whitespace-only activationMode shows the not-activated text instead.
        DetailLine(
            stringResource(R.string.settings_about_activation_mode),
            uiState.value.activationMode.ifBlank { stringResource(R.string.settings_about_not_activated) },
        )
        // isActivated chooses between the bound and unbound string resources.
        DetailLine(
            stringResource(R.string.settings_about_binding_state),
            stringResource(
                if (uiState.value.isActivated) R.string.settings_about_bound else R.string.settings_about_unbound
            ),
        )
    }
}
