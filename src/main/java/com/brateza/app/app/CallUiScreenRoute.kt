/*
 * Renders the call UI settings screen for a navigation entry and gives it the host controller's
 * navigateUp as its only callback, so leaving the screen pops back one step.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brateza.app.feature.settings.CallUiScreen

@Suppress("FunctionName")
internal class CallUiScreenRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        CallUiScreen(navController::navigateUp)
    }
}
