/*
 * Shows the settings hub and turns each of its eight entry clicks into navigation to the matching
 * SettingsDestination route on the held NavHostController. Every callback calls navigate with
 * default options, so the chosen page is pushed above the settings entry on the back stack.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.settings.SettingsDestination
import com.brateza.app.feature.settings.SettingsScreen

internal class SettingsRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val onOpenProfile = {
            navController.navigate(SettingsDestination.Profile.route)
        }
        // The same permissions destination is also reached from the home screen's permissions
        // shortcut.
        val onOpenPermissions = {
            navController.navigate(SettingsDestination.Permissions.route)
        }
        val onOpenWindowBrightness = {
            navController.navigate(SettingsDestination.WindowBrightness.route)
        }
        val onOpenWindowOffset = {
            navController.navigate(SettingsDestination.WindowOffset.route)
        }
        val onOpenLanguage = {
            navController.navigate(SettingsDestination.Language.route)
        }
        val onOpenUiMenu = {
            navController.navigate(SettingsDestination.UiMenu.route)
        }
        val onOpenFeedback = {
            navController.navigate(SettingsDestination.Feedback.route)
        }
        val onOpenAbout = {
            navController.navigate(SettingsDestination.About.route)
        }

        // Each click is paired with its same-named destination, and a mismatch here would open the
        // wrong page.
        SettingsScreen(
            onProfileClick = onOpenProfile,
            onPermissionsClick = onOpenPermissions,
            onWindowBrightnessClick = onOpenWindowBrightness,
            onWindowOffsetClick = onOpenWindowOffset,
            onLanguageClick = onOpenLanguage,
            onUiMenuClick = onOpenUiMenu,
            onFeedbackClick = onOpenFeedback,
            onAboutClick = onOpenAbout,
        )
    }
}
