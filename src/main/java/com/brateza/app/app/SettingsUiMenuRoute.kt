/*
 * Hosts the UI settings menu as a navigation destination and turns each of its four option taps
 * into a navigate call to the matching settings route. The menu fans out to the standby, call,
 * notification and media screens.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsDestination
import com.brateza.app.feature.settings.SettingsUiMenuScreen

internal class SettingsUiMenuRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        SettingsUiMenuScreen(
            onBack = navController::navigateUp,
            onStandbyClick = { navController.navigate(SettingsDestination.StandbyUi.route) },
            onCallClick = { navController.navigate(SettingsDestination.CallUi.route) },
            onNotificationClick = { navController.navigate(SettingsDestination.NotificationUi.route) },
            onMediaClick = { navController.navigate(SettingsDestination.MediaUi.route) },
        )
    }
}
