/*
 * Renders the settings home page: a profile card followed by seven menu rows, each passing its tap
 * to a callback supplied by the caller. State comes from SettingsViewModel's uiState flow. Only
 * the profile card and the feedback row's badge read that state; the other rows are static.
 * SettingsPageLayout supplies the title, the subtitle and scrolling.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R

/**
 * The model defaults to hiltViewModel(), so it is scoped to the nearest ViewModelStoreOwner, such
 * as the current navigation entry.
 */
@Composable
fun SettingsScreen(
    onProfileClick: () -> Unit,
    onPermissionsClick: () -> Unit,
    onWindowBrightnessClick: () -> Unit,
    onWindowOffsetClick: () -> Unit,
    onLanguageClick: () -> Unit,
    onUiMenuClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onAboutClick: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, and the by-delegate makes each read
    // recompose when a new state arrives.
    val uiState by model.uiState.collectAsStateWithLifecycle()

    // The layout's contentSpacing of 12.dp spaces its own parts, while the inner Column below
    // spaces the card and rows 14.dp apart.
    SettingsPageLayout(
        title = stringResource(R.string.settings_home_title),
        subtitle = stringResource(R.string.settings_home_subtitle),
        modifier = modifier,
        showBackButton = false,
        scrollable = true,
        contentSpacing = 12.dp
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // The card gets only the masked activation code from uiState, next to the email and
            // the activation flag.
            SettingsProfileCard(
                email = uiState.activationEmail,
                isActivated = uiState.isActivated,
                maskedCode = uiState.activationCodeMasked,
                onClick = onProfileClick
            )

            // Every row passes an empty subtitle and null trailing text, so only the title is
            // shown.
            SettingsMenuRow(
                title = stringResource(R.string.settings_menu_permissions),
                subtitle = "",
                trailingText = null,
                onClick = onPermissionsClick
            )
            SettingsMenuRow(
                title = stringResource(R.string.settings_menu_window_brightness),
                subtitle = "",
                trailingText = null,
                onClick = onWindowBrightnessClick
            )
            SettingsMenuRow(
                title = stringResource(R.string.settings_menu_window_offset),
                subtitle = "",
                trailingText = null,
                onClick = onWindowOffsetClick
            )
            // Rows appear in call order, so the UI row sits above language even though
            // onLanguageClick comes first in the parameters.
            SettingsMenuRow(
                title = stringResource(R.string.settings_menu_ui),
                subtitle = "",
                trailingText = null,
                onClick = onUiMenuClick
            )
            SettingsMenuRow(
                title = stringResource(R.string.settings_menu_language),
                subtitle = "",
                trailingText = null,
                onClick = onLanguageClick
            )
            // Only this row sets showBadge, and it follows hasUnreadFeedbackReply: it hides as
            // soon as the state reports false.
            SettingsMenuRow(
                title = stringResource(R.string.settings_menu_feedback),
                subtitle = "",
                showBadge = uiState.hasUnreadFeedbackReply,
                trailingText = null,
                onClick = onFeedbackClick
            )
            SettingsMenuRow(
                title = stringResource(R.string.settings_menu_about),
                subtitle = "",
                trailingText = null,
                onClick = onAboutClick
            )
        }
    }
}
