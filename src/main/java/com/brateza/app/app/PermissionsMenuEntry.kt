/*
 * Shows the permissions menu screen with two remembered callbacks: one navigates up, and the other
 * pushes the background help route.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsDestination
import com.brateza.app.feature.settings.SettingsPermissionsMenuScreen

@Composable
fun AnimatedContentScope.PermissionsMenuEntry(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    val onNavigateUp =
        remember(navController) {
            PermissionsNavigateUpReference(navController)
        }
    // Keyed like onNavigateUp, so the same lambda survives recompositions, while a new
    // navController yields a fresh lambda bound to it.
    val onOpenBackgroundHelp =
        remember(navController) {
            { navController.navigate(SettingsDestination.BackgroundHelp.route) }
        }

    SettingsPermissionsMenuScreen(
        onBack = onNavigateUp,
        onBackgroundHelpClick = onOpenBackgroundHelp,
    )
}
