package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.brateza.app.R
import com.brateza.app.core.locale.AppLanguageMode

/**
 * Lists every app language as a selectable row inside the caller's column. It takes State holders
 * rather than plain values, so reading them here makes this composable recompose on its own when
 * the UI state changes. Only two things change state: viewModel.setAppLanguageMode and a write to
 * the caller-owned lockedFeatureName.
 */
@Composable
internal fun ColumnScope.LanguageOptions(
    viewModel: SettingsViewModel,
    uiStateDelegate: State<SettingsUiState>,
    lockedFeatureNameDelegate: MutableState<String>,
    languageFeatureTitle: String,
) {
    // Read through the delegate so each recomposition sees the current mode and lock flag. A value
    // captured once would leave the selection and enabled flags stale after the view model
    // updates.
    val uiState by uiStateDelegate
    // This writes into the MutableState the caller passed in, so the caller sees the new name on
    // its next read. Every row writes the same languageFeatureTitle, so which locked row was
    // tapped is not recorded.
    var lockedFeatureName by lockedFeatureNameDelegate
    // The same languageSwitchEnabled flag drives this hint and every row's enabled argument, so
    // the hint appears exactly when all rows are locked. No row is ever locked alone.
    if (!uiState.languageSwitchEnabled) {
        Text(
            stringResource(R.string.settings_language_locked_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        // This divider separates the hint from the list and uses the same 0.7f alpha as the
        // dividers between rows, so the lock hint does not stand out as a different style.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))
    }
    // Rows appear in a fixed order, with Follow System first. Each row compares its own mode with
    // the single uiState.appLanguageMode, so at most one row shows as selected. If the current
    // mode matches none of these entries, no row is selected. A divider sits between each pair of
    // rows and none follows the last one. A new language therefore needs its own row plus a
    // divider placed before it.
    Column {
        // A tap on a locked row records the language feature as the locked one.
        LanguageOptionRow(
            title = stringResource(R.string.language_follow_system),
            selected = uiState.appLanguageMode == AppLanguageMode.SYSTEM,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.SYSTEM) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_english),
            selected = uiState.appLanguageMode == AppLanguageMode.ENGLISH,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.ENGLISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_malay),
            selected = uiState.appLanguageMode == AppLanguageMode.MALAY,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.MALAY) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_thai),
            selected = uiState.appLanguageMode == AppLanguageMode.THAI,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.THAI) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_vietnamese),
            selected = uiState.appLanguageMode == AppLanguageMode.VIETNAMESE,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.VIETNAMESE) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_french),
            selected = uiState.appLanguageMode == AppLanguageMode.FRENCH,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.FRENCH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_german),
            selected = uiState.appLanguageMode == AppLanguageMode.GERMAN,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.GERMAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_hebrew),
            selected = uiState.appLanguageMode == AppLanguageMode.HEBREW,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.HEBREW) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_filipino),
            selected = uiState.appLanguageMode == AppLanguageMode.FILIPINO,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.FILIPINO) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_dutch),
            selected = uiState.appLanguageMode == AppLanguageMode.DUTCH,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.DUTCH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_romanian),
            selected = uiState.appLanguageMode == AppLanguageMode.ROMANIAN,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.ROMANIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_polish),
            selected = uiState.appLanguageMode == AppLanguageMode.POLISH,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.POLISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_turkish),
            selected = uiState.appLanguageMode == AppLanguageMode.TURKISH,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.TURKISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_indonesian),
            selected = uiState.appLanguageMode == AppLanguageMode.INDONESIAN,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.INDONESIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_portuguese),
            selected = uiState.appLanguageMode == AppLanguageMode.PORTUGUESE,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.PORTUGUESE) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_italian),
            selected = uiState.appLanguageMode == AppLanguageMode.ITALIAN,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.ITALIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_spanish),
            selected = uiState.appLanguageMode == AppLanguageMode.SPANISH,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.SPANISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_russian),
            selected = uiState.appLanguageMode == AppLanguageMode.RUSSIAN,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.RUSSIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_japanese),
            selected = uiState.appLanguageMode == AppLanguageMode.JAPANESE,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.JAPANESE) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_korean),
            selected = uiState.appLanguageMode == AppLanguageMode.KOREAN,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.KOREAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        // This is the last row, so no divider follows it. If a row is added after it, put a
        // divider above the new row to keep the spacing even.
        LanguageOptionRow(
            title = stringResource(R.string.language_simplified_chinese),
            selected = uiState.appLanguageMode == AppLanguageMode.SIMPLIFIED_CHINESE,
            enabled = uiState.languageSwitchEnabled,
            onGatedClick = { lockedFeatureName = languageFeatureTitle },
            onSelect = { viewModel.setAppLanguageMode(AppLanguageMode.SIMPLIFIED_CHINESE) }
        )
    }
}
