/*
 * Exposes AppSettings properties as get-style extension functions, one per property, each
 * returning that property's value as it stands at the moment of the call. None of them adds logic,
 * caching or state, so each result is whatever the property itself yields. A new rule needs both
 * its property and a matching function here to reach callers that use this form.
 */
package com.brateza.app.core.data

import com.brateza.app.core.locale.AppLanguageMode

/**
 * The VIP and effective rules in the call form SettingsViewModel uses; each reads the rule's
 * property in AppSettingsVipAccess.kt or VipUiStyleAccess.kt.
 */
fun AppSettings.getStandbyVipUiAccess(): StandbyVipUiAccess = standbyVipUiAccess

fun AppSettings.getCallVipUiAccess(): CallVipUiAccess = callVipUiAccess

fun AppSettings.getNotificationVipUiAccess(): NotificationVipUiAccess = notificationVipUiAccess

fun AppSettings.getMediaVipUiAccess(): MediaVipUiAccess = mediaVipUiAccess

fun AppSettings.getEffectiveStandbyStyle(): StandbyUiStyle = effectiveStandbyStyle

fun AppSettings.getEffectiveCallStyle(): CallUiStyle = effectiveCallStyle

fun AppSettings.getEffectiveNotificationStyle(): NotificationUiStyle = effectiveNotificationStyle

fun AppSettings.getEffectiveMediaStyle(): MediaUiStyle = effectiveMediaStyle

/**
 * The language mode is the one result typed from the locale package rather than the data package.
 */
fun AppSettings.getEffectiveAppLanguageMode(): AppLanguageMode = effectiveAppLanguageMode

fun AppSettings.getEffectiveBrightnessAdjustEnabled(): Boolean = effectiveBrightnessAdjustEnabled

fun AppSettings.getEffectiveFollowSystemLanguageEnabled(): Boolean = effectiveFollowSystemLanguageEnabled

/**
 * Brightness comes back as a Float, unlike the Boolean toggles around it.
 */
fun AppSettings.getEffectiveCoverWindowBrightness(): Float = effectiveCoverWindowBrightness

fun AppSettings.getEffectiveStandbyWindowEnabled(): Boolean = effectiveStandbyWindowEnabled

fun AppSettings.getEffectiveIncomingCallEnabled(): Boolean = effectiveIncomingCallEnabled

fun AppSettings.getEffectiveNotificationEnabled(): Boolean = effectiveNotificationEnabled

fun AppSettings.getEffectiveMediaEnabled(): Boolean = effectiveMediaEnabled

fun AppSettings.getIncomingCallWindowAccessEnabled(): Boolean = incomingCallWindowAccessEnabled

fun AppSettings.getNotificationWindowAccessEnabled(): Boolean = notificationWindowAccessEnabled

fun AppSettings.getMediaWindowAccessEnabled(): Boolean = mediaWindowAccessEnabled

fun AppSettings.getResolvedVipLevelName(): String = resolvedVipLevelName
