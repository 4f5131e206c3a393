/*
 * Builds the app's root UI. While the shell view model reports the app as not ready, it shows only
 * a spinner. After that it hosts navigation whose start route comes from the agreement,
 * permission-guide and activation flags, and the current back-stack route decides whether the top
 * bar and the two-tab bottom bar appear. A resume effect notifies the view model on every resume,
 * and a launched effect forces the activation route when the flags require it. On the home route,
 * a version-update dialog can start an intent-sender flow whose result goes back to the view model
 * and may show as a toast.
 */
package com.brateza.app.app

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowBottomInsetBar
import com.brateza.app.core.ui.SmartWindowTopInsetBar
import com.brateza.app.core.ui.BottomNavBarItem
import com.brateza.app.feature.home.HomeVersionUpdateDialog
import com.brateza.app.feature.settings.isSettingsRoute

/**
 * 应用壳：
 * 1) 同意页
 * 2) 权限引导页
 * 3) 激活页
 * 4) 首页
 * 并补齐底部导航。
 */
@Composable
fun SmartWindowApp(modifier: Modifier = Modifier) {
    val appShellViewModel: AppShellViewModel = hiltViewModel()
    val uiState by appShellViewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The launcher is registered before the not-ready early return, so it exists on every
    // composition. Its callback passes only the result code to the view model, and any message the
    // view model returns is shown as a short toast.
    val versionUpdateLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult(),
    ) { result ->
        val flowMessage = appShellViewModel.handleVersionUpdateFlowResult(result.resultCode).message
        if (flowMessage != null) {
            Toast.makeText(context, flowMessage, Toast.LENGTH_SHORT).show()
        }
    }

    // Returning here means the nav controller, the effects and the scaffold are not created until
    // isReady becomes true, so no back stack exists during initialization.
    if (!uiState.isReady) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                CircularProgressIndicator()
                Text(
                    text = stringResource(R.string.app_initializing),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        return
    }

    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The route is null until the nav graph has a current destination. In that case neither the
    // Home nor the Settings route matches, so the bottom bar stays hidden.
    val currentRoute = navBackStackEntry?.destination?.route

    // This is recomputed on every recomposition, so it follows the flags as they change. For
    // example, with the agreement accepted and the permission guide unfinished, it yields the
    // Permission route.
    val startDestination = resolveStartDestination(uiState)

    val topLevelRoutes = listOf(
        SmartWindowDestination.Home,
        SmartWindowDestination.Settings,
    )

    // These routes are used only to build the set of routes that hide the top bar.
    val subPageRoutes = setOf(
        SmartWindowDestination.Agreement.route,
        SmartWindowDestination.Guide.route,
        SmartWindowDestination.Permission.route,
        SmartWindowDestination.Activation.route,
    )

    val topBarHiddenRoutes = subPageRoutes +
        setOf(SmartWindowDestination.Home.route, SmartWindowDestination.Settings.route)

    // The bottom bar appears only when the route equals Home or Settings exactly, so any other
    // route hides it.
    val showBottomBar = topLevelRoutes.any { destination -> currentRoute == destination.route }
    // The top bar is hidden on the sub-pages, on Home and Settings, and on any route that
    // isSettingsRoute accepts.
    val showTopBar = currentRoute !in topBarHiddenRoutes && !currentRoute.isSettingsRoute()
    val latestVersionInfo = uiState.appUpdateState.latestVersionInfo

    // onAppResumed runs on each ON_RESUME event. The empty pause block is the required dispose
    // callback and does nothing.
    LifecycleResumeEffect(Unit) {
        appShellViewModel.onAppResumed()
        onPauseOrDispose {
        }
    }

    // 需要激活时强制跳转到激活页
    LaunchedEffect(startDestination, currentRoute) {
        if (
            startDestination == SmartWindowDestination.Activation.route &&
            currentRoute != SmartWindowDestination.Activation.route
        ) {
            navController.navigate(SmartWindowDestination.Activation.route) {
                // The pop keeps the graph's start entry (inclusive is false) and clears everything
                // above it. launchSingleTop stops a second Activation entry from being stacked.
                popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                }
                launchSingleTop = true
            }
        }
    }

    // With zero content window insets, the inner padding passed to the nav host comes only from
    // the sizes of the top and bottom bars.
    Scaffold(
        modifier = modifier,
        topBar = {
            if (showTopBar) {
                val title = currentRouteTopTitle(currentRoute)
                val subtitle = currentRouteTopSubtitle(currentRoute)
                SmartWindowTopInsetBar(
                    title,
                    subtitle,
                )
            }
        },
        bottomBar = {
            if (showBottomBar) {
                SmartWindowBottomInsetBar {
                    topLevelRoutes.forEach { destination ->
                        val selected = currentRoute == destination.route
                        BottomNavBarItem(
                            selected = selected,
                            icon = destination.icon,
                            label = stringResource(
                                when (destination) {
                                    SmartWindowDestination.Home -> R.string.nav_home
                                    SmartWindowDestination.Settings -> R.string.nav_settings
                                    SmartWindowDestination.Agreement -> R.string.top_title_agreement
                                    SmartWindowDestination.Guide -> R.string.top_title_guide
                                    SmartWindowDestination.Permission -> R.string.top_title_permission
                                    SmartWindowDestination.Activation -> R.string.top_title_activation
                                },
                            ),
                            onClick = {
                                navController.navigate(destination.route) {
                                    launchSingleTop = true
                                    restoreState = true
                                    popUpTo(navController.graph.startDestinationId) {
                                        saveState = true
                                    }
                                }
                            },
                        )
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        SmartWindowNavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.padding(innerPadding),
        )
    }

    // The dialog needs three conditions at once: the route must be Home, the state must ask for
    // the dialog, and version info must be present. Leaving Home removes the dialog without
    // dismissing it in the view model.
    val shouldShowVersionUpdateDialog =
        currentRoute == SmartWindowDestination.Home.route &&
            uiState.appUpdateState.shouldShowUpdateDialog &&
            latestVersionInfo != null
    if (shouldShowVersionUpdateDialog) {
        // The check above already guarantees latestVersionInfo is non-null, so this call cannot
        // throw here.
        val versionInfo = requireNotNull(latestVersionInfo)
        HomeVersionUpdateDialog(
            versionInfo = versionInfo,
            downloadState = uiState.appUpdateDownloadState,
            onDismissRequest = appShellViewModel::dismissVersionUpdateDialog,
            onConfirm = {
                val actionResult = appShellViewModel.handleVersionUpdatePrimaryAction(
                    info = versionInfo,
                    launcher = versionUpdateLauncher,
                )
                val actionMessage = actionResult.message
                if (actionMessage != null) {
                    // A returned message is shown whether or not the action succeeded. The dialog
                    // is dismissed only on success, so after a failure it stays open and the user
                    // can try again.
                    Toast.makeText(context, actionMessage, Toast.LENGTH_SHORT).show()
                }
                if (actionResult.succeeded) {
                    appShellViewModel.dismissVersionUpdateDialog()
                }
            },
        )
    }
}

@Composable
private fun currentRouteTopTitle(currentRoute: String?): String {
    // A null or unrecognized route falls through to the default title.
    return when (currentRoute) {
        SmartWindowDestination.Home.route -> stringResource(R.string.top_title_home)
        SmartWindowDestination.Settings.route -> stringResource(R.string.top_title_settings)
        SmartWindowDestination.Permission.route -> stringResource(R.string.top_title_permission)
        SmartWindowDestination.Guide.route -> stringResource(R.string.top_title_guide)
        SmartWindowDestination.Agreement.route -> stringResource(R.string.top_title_agreement)
        SmartWindowDestination.Activation.route -> stringResource(R.string.top_title_activation)
        else -> stringResource(R.string.top_title_default)
    }
}

@Composable
private fun currentRouteTopSubtitle(currentRoute: String?): String {
    return when (currentRoute) {
        // Home deliberately has an empty subtitle, while every other known route has its own
        // string.
        SmartWindowDestination.Home.route -> ""
        SmartWindowDestination.Settings.route -> stringResource(R.string.top_subtitle_settings)
        SmartWindowDestination.Permission.route -> stringResource(R.string.top_subtitle_permission)
        SmartWindowDestination.Guide.route -> stringResource(R.string.top_subtitle_guide)
        SmartWindowDestination.Agreement.route -> stringResource(R.string.top_subtitle_agreement)
        SmartWindowDestination.Activation.route -> stringResource(R.string.top_subtitle_activation)
        else -> stringResource(R.string.top_subtitle_default)
    }
}

private fun resolveStartDestination(uiState: AppShellUiState): String {
    // The checks run in a fixed priority order: agreement first, then the permission guide, then
    // activation. Home is returned only when all three are satisfied, so with every flag false the
    // result is Agreement. The Guide route is never chosen here.
    return when {
        !uiState.isAgreementAccepted -> SmartWindowDestination.Agreement.route
        !uiState.isPermissionGuideCompleted -> SmartWindowDestination.Permission.route
        !uiState.isActivated -> SmartWindowDestination.Activation.route
        else -> SmartWindowDestination.Home.route
    }
}
