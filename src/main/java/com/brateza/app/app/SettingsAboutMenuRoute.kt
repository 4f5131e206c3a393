/*
 * Renders the settings About menu and maps its four callbacks, in argument order, to going up and
 * to opening the diagnostics, version check and privacy destinations on the shared controller.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brateza.app.feature.settings.SettingsAboutMenuScreen
import com.brateza.app.feature.settings.SettingsDestination

@Suppress("FunctionName")
internal class SettingsAboutMenuRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        SettingsAboutMenuScreen(
            navController::navigateUp,
            {
                // A plain navigate pushes a new entry each time, so the opened screen's own up
                // action comes back to this About menu.
                navController.navigate(SettingsDestination.Diagnostics.route)
            },
            {
                navController.navigate(SettingsDestination.VersionCheck.route)
            },
            {
                navController.navigate(SettingsDestination.Privacy.route)
            }
        )
    }
}
