/*
 * Hosts the standby UI screen and links it to three sub-editors: background, analog dial and
 * mechanical dial tuning. Each is opened by navigating to its settings route.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsDestination
import com.brateza.app.feature.settings.StandbyUiScreen

internal class StandbyUiRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        StandbyUiScreen(
            onBack = navController::navigateUp,
            onBackgroundEditorClick = { navController.navigate(SettingsDestination.StandbyBackgroundEditor.route) },
            onAnalogDialEditorClick = { navController.navigate(SettingsDestination.StandbyAnalogDialEditor.route) },
            onMechanicalDialTuningClick = { navController.navigate(SettingsDestination.MechanicalDialTuning.route) },
        )
    }
}
