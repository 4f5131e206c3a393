/*
 * Defines a closed set of navigation destinations, each a singleton that pairs a route string with
 * an outlined Material icon. Because the class is sealed, every destination is known at compile
 * time, so a `when` over them can be exhaustive without an else branch.
 */
package com.brateza.app.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Rule
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material.icons.outlined.PlayCircleOutline
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

import com.brateza.app.feature.settings.SettingsDestination

sealed class SmartWindowDestination(
    val route: String,
    val icon: ImageVector,
) {
    data object Agreement : SmartWindowDestination(
        route = "agreement",
        icon = Icons.AutoMirrored.Outlined.Rule,
    )

    data object Guide : SmartWindowDestination(
        route = "guide",
        icon = Icons.Outlined.Info,
    )

    data object Activation : SmartWindowDestination(
        route = "activation",
        icon = Icons.Outlined.Key,
    )

    data object Permission : SmartWindowDestination(
        route = "permission",
        icon = Icons.Outlined.PlayCircleOutline,
    )

    data object Home : SmartWindowDestination(
        route = "home",
        icon = Icons.Outlined.Home,
    )

    /**
     * Takes its route from the settings feature's home destination instead of a literal, so both
     * always resolve to the same route string.
     */
    data object Settings : SmartWindowDestination(
        route = SettingsDestination.Home.route,
        icon = Icons.Outlined.Settings,
    )
}
