/*
 * Renders the notification UI settings screen for a navigation entry, wiring its one callback to
 * the host controller's navigateUp so leaving returns to the destination below it.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brateza.app.feature.settings.NotificationUiScreen

@Suppress("FunctionName")
internal class NotificationUiScreenRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        NotificationUiScreen(navController::navigateUp)
    }
}
