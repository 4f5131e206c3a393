/*
 * Builds a static help page from string resources inside SettingsPageLayout. Each section is a
 * HelpSection panel, given a title resource and a list of line resources. HelpSection numbers the
 * lines itself, so each list's order is the order shown, and adding or removing a resource
 * renumbers the lines after it. No state or view model is used; the only action is the back
 * button, which calls onNavigateUp.
 */
package com.brateza.app.feature.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowPanel

/**
 * Read-only guide for keeping the resident service alive: what to check, in which order, and how
 * to verify it.
 */
@Composable
fun SettingsBackgroundProtectionHelpScreen(
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Relies on the layout's default scrolling, so the three panels may be taller than the screen.
    SettingsPageLayout(
        title = stringResource(R.string.settings_background_help_title),
        subtitle = stringResource(R.string.settings_background_help_subtitle),
        modifier = modifier,
        onBack = onNavigateUp,
    ) {
        // Each list's position is its displayed number. Inserting an entry here shifts the numbers
        // of all entries after it.
        HelpSection(
            R.string.settings_background_help_entry_title,
            listOf(
                R.string.settings_background_help_entry_1,
                R.string.settings_background_help_entry_2,
                R.string.settings_background_help_entry_3,
                R.string.settings_background_help_entry_4,
                R.string.settings_background_help_entry_5,
            ),
        )
        HelpSection(
            R.string.settings_background_help_order_title,
            listOf(
                R.string.settings_background_help_order_1,
                R.string.settings_background_help_order_2,
                R.string.settings_background_help_order_3,
            ),
        )
        HelpSection(
            R.string.settings_background_help_verify_title,
            listOf(
                R.string.settings_background_help_verify_1,
                R.string.settings_background_help_verify_2,
                R.string.settings_background_help_verify_3,
            ),
        )
    }
}

/**
 * Draws a surface-coloured panel with a semibold title and one numbered line per resource.
 */
@Composable
private fun HelpSection(titleRes: Int, lineRes: List<Int>) {
    SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
        Text(
            text = stringResource(titleRes),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        // Numbers start at 1 from the list index: the third resource shows as "3. " followed by
        // its text. An empty list draws only the title.
        lineRes.forEachIndexed { index, res ->
            Text(
                text = "${index + 1}. ${stringResource(res)}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
