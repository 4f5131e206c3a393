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

/**
 * startDestination must equal one of the routes registered below, or building the graph fails.
 */
@Composable
fun SmartWindowNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
) {
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        // Onboarding runs Agreement, Permission, Activation, Home. Each step pushes without
        // popping, so Back from Home returns through the earlier steps.
        composable(route = SmartWindowDestination.Agreement.route) {
            AgreementScreen(
                onAgree = {
                    navController.navigate(SmartWindowDestination.Permission.route) {
                        // launchSingleTop keeps a repeated tap from stacking a second copy of the
                        // same destination on top of the stack.
                        launchSingleTop = true
                    }
                },
            )
        }
        composable(route = SmartWindowDestination.Permission.route) {
            PermissionSetupScreen(
                onComplete = {
                    navController.navigate(SmartWindowDestination.Activation.route) {
                        launchSingleTop = true
                    }
                },
                onOpenSystemPermission = { permission ->
                    navController.navigate("${SettingsDestination.Permissions.route}?focus=$permission") {
                        launchSingleTop = true
                        // restoreState brings back any state saved earlier for this destination
                        // instead of starting it fresh.
                        restoreState = true
                    }
                },
            )
        }
        composable(route = SmartWindowDestination.Activation.route) {
            DeviceActivationScreen(
                onComplete = {
                    navController.navigate(SmartWindowDestination.Home.route) {
                        launchSingleTop = true
                    }
                },
            )
        }
        // Home is reached only by pushing on top of onboarding or as the start destination.
        // Settings is pushed on top of it.
        composable(route = SmartWindowDestination.Home.route) {
            HomeDashboardScreen(
                onOpenSettings = {
                    navController.navigate(SettingsDestination.Home.route) {
                        launchSingleTop = true
                        restoreState = true
                    }
                },
            )
        }
        composable(route = SettingsDestination.Home.route) {
            SettingsHomeScreen(
                onOpenDestination = { destination ->
                    navController.navigate(destination.route) {
                        launchSingleTop = true
                        restoreState = true
                    }
                },
            )
        }
        composable(route = SettingsDestination.Profile.route) {
            // Leaf settings screens only go back. navigateUp pops to the entry below and does
            // nothing if this is the only entry.
            SettingsProfileScreen({ navController.navigateUp() })
        }
        composable(route = SettingsDestination.Permissions.route) {
            PermissionManagementScreen({ navController.navigateUp() })
        }
        composable(route = SettingsDestination.BackgroundHelp.route) {
            BackgroundOperationGuideScreen({ navController.navigateUp() })
        }
        composable(route = SettingsDestination.WindowSwitches.route) {
            SettingsWindowSwitchScreen({ navController.navigateUp() })
        }
        composable(route = SettingsDestination.WindowBrightness.route) {
            SettingsBrightnessScreen { navController.navigateUp() }
        }
        composable(route = SettingsDestination.WindowOffset.route) {
            SettingsWindowOffsetScreen { navController.navigateUp() }
        }
        composable(route = SettingsDestination.Language.route) {
            LanguageSettingsScreen { navController.navigateUp() }
        }
        composable(route = SettingsDestination.UiMenu.route) {
            // UiMenu, StandbyUi and MediaUi are sub-menus. They forward any destination they are
            // given, under the same rule as the settings home.
            UiSettingsMainScreen(
                onBack = { navController.navigateUp() },
                onOpenDestination = { destination ->
                    navController.navigate(destination.route) {
                        launchSingleTop = true
                        restoreState = true
                    }
                },
            )
        }
        composable(route = SettingsDestination.StandbyUi.route) {
            StandbyUiSettingsScreen(
                onBack = { navController.navigateUp() },
                onOpenDestination = { destination ->
                    navController.navigate(destination.route) {
                        launchSingleTop = true
                        restoreState = true
                    }
                },
            )
        }
        composable(route = SettingsDestination.StandbyBackgroundEditor.route) {
            StandbyBackgroundEditorScreen { navController.navigateUp() }
        }
        composable(route = SettingsDestination.StandbyAnalogDialEditor.route) {
            AnalogDialBackgroundEditorScreen { navController.navigateUp() }
        }
        composable(route = SettingsDestination.MechanicalDialTuning.route) {
            MechanicalDialTuningScreen(onBack = { navController.navigateUp() })
        }
        composable(route = SettingsDestination.CallUi.route) {
            // CallUi has no screen of its own. It opens the shared settings screen scrolled to its
            // call section.
            SettingsScreen(
                onBack = { navController.navigateUp() },
                scrollAnchor = SettingsScrollAnchor.CallUi,
            )
        }
        composable(route = SettingsDestination.NotificationUi.route) {
            NotificationUiSettingsScreen(
                onBack = { navController.navigateUp() },
            )
        }
        composable(route = SettingsDestination.MediaUi.route) {
            MediaUiSettingsScreen(
                onBack = { navController.navigateUp() },
                onOpenDestination = { destination ->
                    navController.navigate(destination.route) {
                        launchSingleTop = true
                        restoreState = true
                    }
                },
            )
        }
        composable(route = SettingsDestination.About.route) {
            SettingsAboutScreen(onBack = { navController.navigateUp() })
        }
        composable(route = SettingsDestination.Feedback.route) {
            FeedbackScreen({ navController.navigateUp() })
        }
        composable(route = SettingsDestination.Diagnostics.route) {
            AppHealthDiagnosticsScreen({ navController.navigateUp() })
        }
        composable(route = SettingsDestination.VersionCheck.route) {
            VersionCheckScreen({ navController.navigateUp() })
        }
        composable(route = SettingsDestination.Privacy.route) {
            PrivacyPolicyScreen({ navController.navigateUp() })
        }
    }
}
