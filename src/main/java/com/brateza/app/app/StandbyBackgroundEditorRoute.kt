/*
 * Presents the standby background editor as a navigation destination that offers no forward
 * navigation, only a return up the stack.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.StandbyBackgroundEditorScreen

internal class StandbyBackgroundEditorRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        StandbyBackgroundEditorScreen(
            onBack = navController::navigateUp,
        )
    }
}
