/*
 * Shows the privacy policy screen with its back action wired to navigateUp on the held controller.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsPrivacyPolicyScreen

internal class SettingsPrivacyPolicyRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The explicit type is needed because navigateUp returns Boolean, which would otherwise
        // make this lambda () -> Boolean.
        val onBack: () -> Unit = {
            navController.navigateUp()
        }

        SettingsPrivacyPolicyScreen(
            onBack = onBack,
        )
    }
}
