/*
 * Shows the diagnostics settings screen, wiring its back action to a NavigateUpAction that pops
 * the current destination off the controller's stack.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsDiagnosticsScreen

internal class SettingsDiagnosticsRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on navController so recompositions reuse one callback instance until the
        // controller changes.
        val onBack = remember(navController) {
            NavigateUpAction(navController)
        }

        SettingsDiagnosticsScreen(
            onBack = onBack,
        )
    }
}
