/*
 * Shows the background protection help screen and gives it a callback that navigates the
 * controller up.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsBackgroundProtectionHelpScreen

@Composable
fun AnimatedContentScope.BackgroundHelpEntry(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Keyed on navController, so recompositions reuse one callback object until the controller
    // changes.
    val onNavigateUp =
        remember(navController) {
            BackgroundHelpNavigateUpReference(navController)
        }
    SettingsBackgroundProtectionHelpScreen(onNavigateUp = onNavigateUp)
}
