/*
 * Builds the app's single navigation graph, mapping each route string from the onboarding
 * destinations and the settings destinations to the screen that renders it. The caller owns the
 * NavHostController and picks the start route, so the same host can open at onboarding or further
 * in. The Agreement screen moves forward by pushing Permission itself. Most other screens are
 * driven by route wrapper objects, or by entry functions, which get the controller and can push or
 * pop entries on the shared back stack.
 */
package com.brateza.app.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.brateza.app.feature.onboarding.AgreementScreen
import com.brateza.app.feature.settings.SettingsBrightnessScreen
import com.brateza.app.feature.settings.SettingsDestination
import com.brateza.app.feature.settings.SettingsWindowOffsetScreen

@Composable
fun SmartWindowNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
) {
    // The startDestination string must equal one of the routes registered below, or the graph has
    // no screen to show first.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        // Agreement has no route wrapper; its only outgoing edge is the agree callback built
        // inline here.
        composable(route = SmartWindowDestination.Agreement.route) {
            AgreementScreen(
                onAgree = {
                    navController.navigate(SmartWindowDestination.Permission.route) {
                        // No popUpTo is set, so Agreement stays beneath Permission. Single-top
                        // means a second agree tap while Permission is already on top does not
                        // stack another copy.
                        launchSingleTop = true
                    }
                },
            )
        }
        composable(route = SmartWindowDestination.Permission.route) {
            // Inside with, invoke(it) is called on the freshly built route object, passing the
            // current NavBackStackEntry as it. The object is rebuilt each time this content lambda
            // runs.
            with(PermissionScreenRoute(navController)) { invoke(it) }
        }
        composable(route = SmartWindowDestination.Activation.route) {
            with(ActivationRoute(navController)) { invoke(it) }
        }
        composable(route = SmartWindowDestination.Home.route) {
            with(HomeRoute(navController)) { invoke(it) }
        }
        // Settings routes share this graph with the onboarding routes, so their route strings must
        // all differ for each one to reach exactly one screen.
        composable(route = SettingsDestination.Home.route) {
            with(SettingsRoute(navController)) { invoke(it) }
        }
        // These four destinations use plain entry functions that take the controller and back
        // stack entry directly, instead of a route object.
        composable(route = SettingsDestination.Profile.route) {
            SettingsProfileEntry(navController, it)
        }
        composable(route = SettingsDestination.Permissions.route) {
            PermissionsMenuEntry(navController, it)
        }
        composable(route = SettingsDestination.BackgroundHelp.route) {
            BackgroundHelpEntry(navController, it)
        }
        composable(route = SettingsDestination.WindowSwitches.route) {
            WindowSwitchesEntry(navController, it)
        }
        composable(route = SettingsDestination.WindowBrightness.route) {
            // Brightness and offset get only a back callback and no controller, so they can leave
            // only by navigateUp, which pops to whatever entry pushed them.
            SettingsBrightnessScreen(onBack = { navController.navigateUp() })
        }
        composable(route = SettingsDestination.WindowOffset.route) {
            SettingsWindowOffsetScreen(onBack = { navController.navigateUp() })
        }
        composable(route = SettingsDestination.Language.route) {
            with(SettingsLanguageRoute(navController)) { invoke(it) }
        }
        // UiMenu, StandbyUi and MediaUi are sub-menus that push their own sub-destinations.
        composable(route = SettingsDestination.UiMenu.route) {
            with(SettingsUiMenuRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.StandbyUi.route) {
            with(StandbyUiRoute(navController)) { invoke(it) }
        }
        // The editor and tuning routes are registered flat here, alongside the menus that push
        // them.
        composable(route = SettingsDestination.StandbyBackgroundEditor.route) {
            with(StandbyBackgroundEditorRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.StandbyAnalogDialEditor.route) {
            with(StandbyAnalogDialEditorRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.MechanicalDialTuning.route) {
            with(StandbyMechanicalDialTuningRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.CallUi.route) {
            with(CallUiScreenRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.NotificationUi.route) {
            with(NotificationUiScreenRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.MediaUi.route) {
            with(MediaUiScreenRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.About.route) {
            with(SettingsAboutMenuRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.Feedback.route) {
            with(SettingsFeedbackRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.Diagnostics.route) {
            with(SettingsDiagnosticsRoute(navController)) { invoke(it) }
        }
        // About-area destinations follow the same wrapper pattern.
        composable(route = SettingsDestination.VersionCheck.route) {
            with(SettingsVersionCheckRoute(navController)) { invoke(it) }
        }
        composable(route = SettingsDestination.Privacy.route) {
            with(SettingsPrivacyPolicyRoute(navController)) { invoke(it) }
        }
    }
}
