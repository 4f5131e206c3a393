/*
 * Shows the onboarding permission screen and, when that screen invokes its callback, moves forward
 * to the activation destination on the shared controller.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brateza.app.feature.onboarding.PermissionScreen

@Suppress("FunctionName")
internal class PermissionScreenRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        PermissionScreen({
            navController.navigate(SmartWindowDestination.Activation.route) {
                // Single-top stops a repeated callback from stacking a second activation entry
                // when activation is already on top of the back stack.
                launchSingleTop = true
            }
        })
    }
}
