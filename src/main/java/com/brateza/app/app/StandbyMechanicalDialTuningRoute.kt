/*
 * Registers the mechanical dial tuning screen as a navigation destination; it never pushes further
 * routes and only navigates back up.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.StandbyMechanicalDialTuningScreen

internal class StandbyMechanicalDialTuningRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        StandbyMechanicalDialTuningScreen(
            onBack = navController::navigateUp,
        )
    }
}
