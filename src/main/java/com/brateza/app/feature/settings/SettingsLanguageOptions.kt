/*
 * Renders the language section of the settings screen as a stack of 21 rows, from following the
 * system through to Simplified Chinese, driven by a SettingsUiState snapshot held in a Compose
 * State. Each row compares its own AppLanguageMode with uiState.appLanguageMode to decide whether
 * it is current, and every row receives the same languageSwitchEnabled flag. Rows hand two
 * callbacks to LanguageOptionRow: one writes the language feature title into a MutableState owned
 * by the caller, and the other forwards the chosen mode to SettingsViewModel.setAppLanguageMode.
 * When switching is disabled, a locked hint and a divider are drawn above the rows.
 */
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
 * This is an extension on ColumnScope, so the hint, its divider and the inner Column become
 * children of the caller's column rather than of a new container. The caller owns both state
 * holders. uiStateDelegate is only read here, and lockedFeatureNameDelegate is only written, from
 * row clicks, so anything in the caller that reads it recomposes when a locked row is tapped.
 * languageFeatureTitle is the string written on those taps.
 */
@Composable
internal fun ColumnScope.LanguageOptions(
    viewModel: SettingsViewModel,
    uiStateDelegate: State<SettingsUiState>,
    lockedFeatureNameDelegate: MutableState<String>,
    languageFeatureTitle: String,
) {
    // Reading through the delegate during composition subscribes this function to the State. A new
    // SettingsUiState, such as one with a changed appLanguageMode, therefore recomposes the rows
    // and moves the current marker.
    val uiState by uiStateDelegate
    // This is a delegated var, so the assignments inside the onClick lambdas write straight into
    // the caller's MutableState rather than into a local copy, because every read and write goes
    // through the delegate's value.
    var lockedFeatureName by lockedFeatureNameDelegate
    // The hint appears only when language switching is off. With switching on, the section starts
    // directly with the first row and has no leading divider.
    if (!uiState.languageSwitchEnabled) {
        Text(
            stringResource(R.string.settings_language_locked_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        // This divider separates the hint from the rows. It sits outside the inner Column, so it
        // disappears together with the hint.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))
    }
    // Every row below follows one pattern: isCurrent compares against a distinct AppLanguageMode
    // constant, isSelected passes languageSwitchEnabled unchanged, and both onClick and onSelected
    // are supplied so LanguageOptionRow can choose between them using that flag. Because each row
    // tests a different constant, at most one row is marked current at a time. For example, with
    // appLanguageMode THAI and switching off, the hint shows, only the Thai row is current, and
    // all 21 rows get isSelected false.
    Column {
        // A tap on a locked row records the language feature as the locked one.
        LanguageOptionRow(
            title = stringResource(R.string.language_follow_system),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.SYSTEM,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.SYSTEM) }
        )
        // A divider follows every row except the last, giving 20 dividers between 21 rows. Adding
        // a language needs its row plus one divider, placed so that the final row still has no
        // divider after it.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        // onSelected passes a fixed enum constant instead of reading state, so the request sent to
        // setAppLanguageMode always names this row's language, even if uiState has changed by the
        // time the callback runs.
        LanguageOptionRow(
            title = stringResource(R.string.language_english),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.ENGLISH,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.ENGLISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_malay),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.MALAY,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.MALAY) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        // Titles come from string resources rather than from the enum. Each label is therefore
        // resolved in whatever locale the resources currently use, while the value passed to the
        // view model stays the enum constant.
        LanguageOptionRow(
            title = stringResource(R.string.language_thai),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.THAI,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.THAI) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_vietnamese),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.VIETNAMESE,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.VIETNAMESE) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_french),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.FRENCH,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.FRENCH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_german),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.GERMAN,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.GERMAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_hebrew),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.HEBREW,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.HEBREW) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        // Rows appear on screen in this source order. Nothing sorts them by their translated
        // titles, so reordering languages means moving a whole row block together with its
        // divider.
        LanguageOptionRow(
            title = stringResource(R.string.language_filipino),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.FILIPINO,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.FILIPINO) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_dutch),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.DUTCH,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.DUTCH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_romanian),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.ROMANIAN,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.ROMANIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_polish),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.POLISH,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.POLISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_turkish),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.TURKISH,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.TURKISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_indonesian),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.INDONESIAN,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.INDONESIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_portuguese),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.PORTUGUESE,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.PORTUGUESE) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_italian),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.ITALIAN,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.ITALIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_spanish),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.SPANISH,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.SPANISH) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_russian),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.RUSSIAN,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.RUSSIAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_japanese),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.JAPANESE,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.JAPANESE) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        LanguageOptionRow(
            title = stringResource(R.string.language_korean),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.KOREAN,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.KOREAN) }
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f))

        // This last row carries the same callbacks as the others, and no divider follows it, so
        // the column ends on this row.
        LanguageOptionRow(
            title = stringResource(R.string.language_simplified_chinese),
            isCurrent = uiState.appLanguageMode == AppLanguageMode.SIMPLIFIED_CHINESE,
            isSelected = uiState.languageSwitchEnabled,
            onClick = { lockedFeatureName = languageFeatureTitle },
            onSelected = { viewModel.setAppLanguageMode(AppLanguageMode.SIMPLIFIED_CHINESE) }
        )
    }
}
