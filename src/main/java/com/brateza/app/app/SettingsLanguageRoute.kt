/*
 * Shows the language settings screen as a navigation destination whose only way out is popping
 * back to the previous back stack entry.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsLanguageScreen

internal class SettingsLanguageRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        SettingsLanguageScreen(
            onBack = navController::navigateUp,
        )
    }
}
