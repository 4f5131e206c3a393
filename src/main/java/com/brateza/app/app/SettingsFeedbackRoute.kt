/*
 * Renders the settings feedback screen for a navigation entry; its one callback is the host
 * controller's navigateUp, returning to whichever destination sits below it.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brateza.app.feature.settings.SettingsFeedbackScreen

@Suppress("FunctionName")
internal class SettingsFeedbackRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        SettingsFeedbackScreen(navController::navigateUp)
    }
}
