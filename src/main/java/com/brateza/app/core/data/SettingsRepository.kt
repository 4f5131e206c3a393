/*
 * Defines the settings store as one observable stream, appSettings, for reading, and suspend
 * functions for writing. Every member except the flow is suspend, so writers must call from a
 * coroutine or another suspend function. The grouped members, such as bindActivationAccount and
 * the two presentation updates, take all related values in one call. The caller passes the whole
 * group together rather than setting fields one by one. The interface sets no ranges or validation
 * for any number, colour or string. Any such rule belongs to the class that implements it.
 */
package com.brateza.app.core.data

import com.brateza.app.core.locale.AppLanguageMode
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    /**
     * This is the only read path in the contract. A Flow can emit more than once, so screens that
     * must follow changes should collect it rather than take a single value.
     */
    val appSettings: Flow<AppSettings>

    suspend fun setOverlayEnabled(enabled: Boolean)

    suspend fun setCallAccentStyle(style: CoverAccentStyle)

    suspend fun setCallLayoutStyle(style: CallLayoutStyle)

    suspend fun setIncomingCallEnabled(enabled: Boolean)

    suspend fun setMediaEnabled(enabled: Boolean)

    suspend fun setMediaAccentStyle(style: CoverAccentStyle)

    suspend fun setMediaLayoutStyle(style: MediaLayoutStyle)

    suspend fun setMediaArtworkEnabled(enabled: Boolean)

    suspend fun setCallCustomAccentEnabled(enabled: Boolean)

    suspend fun setCallContactAvatarEnabled(enabled: Boolean)

    suspend fun setCallContactAvatarDisplayMode(mode: CallAvatarDisplayMode)

    suspend fun setCallCustomAccentColor(color: Int)

    suspend fun setMediaCustomAccentEnabled(enabled: Boolean)

    suspend fun setMediaCustomAccentColor(color: Int)

    suspend fun setNotificationEnabled(enabled: Boolean)

    suspend fun setNotificationAccentStyle(style: CoverAccentStyle)

    suspend fun setNotificationLayoutStyle(style: NotificationLayoutStyle)

    suspend fun setNotificationCustomAccentEnabled(enabled: Boolean)

    suspend fun setNotificationCustomAccentColor(color: Int)

    suspend fun setNotificationFontScale(scale: NotificationFontScale)

    /**
     * The offset is a whole number of dp, so this call cannot express a fractional position. The Y
     * setter below follows the same rule.
     */
    suspend fun setCoverWindowOffsetX(offsetDp: Int)

    suspend fun setCoverWindowOffsetY(offsetDp: Int)

    suspend fun setAppLanguageMode(mode: AppLanguageMode)

    suspend fun setCoverWindowBrightness(brightness: Float)

    suspend fun setStandbyDisplayMode(mode: StandbyDisplayMode)

    suspend fun setStandbyClockStyle(style: StandbyClockStyle)

    suspend fun setStandbyDigitStyle(style: StandbyDigitStyle)

    suspend fun setStandbyAnalogStyle(style: StandbyAnalogStyle)

    suspend fun setStandbyRoamingTimeZoneId(zoneId: String)

    suspend fun setStandbyClockFormat(format: StandbyClockFormat)

    suspend fun setStandbyMinimalTextWeight(weight: StandbyMinimalTextWeight)

    suspend fun setStandbyMinimalTextScale(scale: Float)

    suspend fun setStandbyActiveDigitTextScale(scale: Float)

    suspend fun setStandbyActiveDigitMinuteColor(color: Int)

    suspend fun setStandbyColorDuoUpperRingColor(color: Int)

    suspend fun setStandbyColorDuoLowerRingColor(color: Int)

    suspend fun setStandbyMechanicalDialStyle(style: StandbyMechanicalDialStyle)

    suspend fun setStandbyBackgroundStyle(style: CoverBackgroundStyle)

    suspend fun setStandbyCustomAccentEnabled(enabled: Boolean)

    suspend fun setStandbyCustomAccentColor(color: Int)

    suspend fun setStandbyCustomBackgroundUri(uri: String)

    suspend fun setStandbyAnalogDialImageUri(uri: String)

    /**
     * Fit mode, scale, both offsets and dim level always arrive together, so the caller must
     * supply all five even to change one. The analog dial method below has the same parameter
     * list.
     */
    suspend fun updateStandbyBackgroundPresentation(
        fitMode: StandbyBackgroundFitMode,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        dimAlpha: Float
    )

    suspend fun updateStandbyAnalogDialPresentation(
        fitMode: StandbyBackgroundFitMode,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        dimAlpha: Float
    )

    suspend fun setOnboardingCompleted(completed: Boolean)

    suspend fun setAgreementAccepted(accepted: Boolean)

    suspend fun setPermissionGuideCompleted(completed: Boolean)

    suspend fun setHasUnreadFeedbackReply(hasUnread: Boolean)

    /**
     * The interface has no partial version of this call. A caller must provide the code, token,
     * email, VIP level fields and mode together.
     */
    suspend fun bindActivationAccount(
        activationCode: String,
        activationToken: String,
        email: String,
        vipLevelId: Long,
        vipLevelName: String,
        vipLevelCode: String,
        activationMode: String
    )

    /**
     * This takes no arguments, so it cannot clear a single activation field on its own.
     */
    suspend fun clearActivation()

    suspend fun touchActivationVerification()

    suspend fun syncRemoteFeatureSettings(settings: RemoteFeatureSettings)

    /**
     * Kotlin evaluates the default on each call, so a call without an argument passes the current
     * wall-clock time in milliseconds. A fixed value can be passed instead, for example in tests.
     * Overrides inherit this default and cannot declare their own.
     */
    suspend fun touchFeedbackSyncAttempt(timestampMillis: Long = System.currentTimeMillis())

    /**
     * The caller supplies the timestamp here, unlike touchFeedbackSyncAttempt, which has a
     * default.
     */
    suspend fun updateLastNotification(
        appName: String,
        title: String,
        text: String,
        timestamp: Long
    )

    suspend fun clearLastNotification()

    suspend fun updateLastMediaState(
        appName: String,
        title: String,
        artist: String,
        isPlaying: Boolean,
        timestamp: Long
    )

    suspend fun clearLastMediaState()

    /**
     * The state is a plain String, so the type does not limit which call states can be stored.
     */
    suspend fun updateLastCallState(
        state: String,
        number: String,
        contactName: String,
        contactAvatarUri: String,
        timestamp: Long
    )

    suspend fun clearLastCallState()
}
