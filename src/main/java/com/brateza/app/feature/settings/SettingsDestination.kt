/*
 * Defines every settings screen as a fixed set of singleton destinations, each holding a
 * slash-separated route string nested under "settings", and adds a check for whether a route
 * belongs to this area.
 */
package com.brateza.app.feature.settings

/**
 * Being sealed, a when over these destinations can be exhaustive without an else branch. Each
 * object shown carries a distinct route.
 */
internal sealed class SettingsDestination(val route: String) {
    data object Home : SettingsDestination("settings")
    data object Profile : SettingsDestination("settings/profile")
    data object Language : SettingsDestination("settings/language")
    data object Permissions : SettingsDestination("settings/permissions")
    data object WindowOffset : SettingsDestination("settings/window-offset")
    data object WindowBrightness : SettingsDestination("settings/window-brightness")
    data object WindowSwitches : SettingsDestination("settings/window-switches")
    data object Diagnostics : SettingsDestination("settings/about/diagnostics")
    data object BackgroundHelp : SettingsDestination("settings/permissions/background-help")
    data object VersionCheck : SettingsDestination("settings/about/version-check")
    data object About : SettingsDestination("settings/about")
    data object Privacy : SettingsDestination("settings/about/privacy")
    data object Feedback : SettingsDestination("settings/feedback")
    data object UiMenu : SettingsDestination("settings/ui")
    data object CallUi : SettingsDestination("settings/ui/call")
    data object MediaUi : SettingsDestination("settings/ui/media")
    data object NotificationUi : SettingsDestination("settings/ui/notification")
    data object StandbyUi : SettingsDestination("settings/ui/standby")
    data object StandbyBackgroundEditor : SettingsDestination("settings/ui/standby/background")
    data object StandbyAnalogDialEditor : SettingsDestination("settings/ui/standby/analog-dial")
    data object MechanicalDialTuning : SettingsDestination("settings/ui/standby/mechanical-dial")
}

/**
 * Null gives false. Only the prefix is checked, so "settings/ui/call" and plain "settings" both
 * give true, while "home" gives false.
 */
internal fun String?.isSettingsRoute(): Boolean = this?.startsWith("settings") == true
