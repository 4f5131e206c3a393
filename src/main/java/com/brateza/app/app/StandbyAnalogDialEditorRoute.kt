/*
 * Exposes the standby analog dial editor as a navigation destination whose single outgoing action
 * is going back up.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.StandbyAnalogDialEditorScreen

internal class StandbyAnalogDialEditorRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        StandbyAnalogDialEditorScreen(
            onBack = navController::navigateUp,
        )
    }
}
