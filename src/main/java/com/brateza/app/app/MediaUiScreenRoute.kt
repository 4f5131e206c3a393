/*
 * Renders the media UI settings screen for a navigation entry; the screen's single callback is the
 * host controller's navigateUp, which returns to the previous destination.
 */
package com.brateza.app.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brateza.app.feature.settings.MediaUiScreen

@Suppress("FunctionName")
internal class MediaUiScreenRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        MediaUiScreen(navController::navigateUp)
    }
}
