/*
 * Shows the activation screen and, once it reports activation, navigates to the home destination
 * through the held NavHostController.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brateza.app.feature.activation.ActivationScreen

internal class ActivationRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val onActivated = {
            navController.navigate(SmartWindowDestination.Home.route) {
                // Single-top keeps a second home entry off the stack if home is already on top.
                launchSingleTop = true
            }
        }

        ActivationScreen(
            onActivated = onActivated,
        )
    }
}
