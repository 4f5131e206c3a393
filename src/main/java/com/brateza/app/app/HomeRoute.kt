/*
 * Shows the home screen and turns its permissions click into navigation to the settings
 * permissions destination, using the NavHostController passed in at construction.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.home.HomeScreen
import com.brateza.app.feature.settings.SettingsDestination

internal class HomeRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Goes straight to permissions, so the settings list is not on the back stack beneath it.
        val onOpenSettings = {
            navController.navigate(SettingsDestination.Permissions.route)
        }

        HomeScreen(
            onPermissionsClick = onOpenSettings,
        )
    }
}
