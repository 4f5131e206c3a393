/*
 * Shows the window switches settings screen, whose back action navigates the controller up.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsWindowSwitchesScreen

@Composable
fun AnimatedContentScope.WindowSwitchesEntry(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Remembered with navController as its key, so the callback object stays the same until the
    // controller changes.
    val onNavigateUp =
        remember(navController) {
            WindowSwitchesNavigateUpReference(navController)
        }
    SettingsWindowSwitchesScreen(onBack = onNavigateUp)
}
