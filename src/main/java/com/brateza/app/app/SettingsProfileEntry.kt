/*
 * Shows the profile settings screen and wires its back action to navigate the controller up.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsProfileScreen

@Composable
fun AnimatedContentScope.SettingsProfileEntry(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Remembered against navController, so each recomposition passes the screen the same callback
    // instance.
    val onNavigateUp =
        remember(navController) {
            SettingsProfileNavigateUp(navController)
        }
    SettingsProfileScreen(onBack = onNavigateUp)
}
