/*
 * Stores the app's settings in a Preferences DataStore and exposes them as one Flow of
 * AppSettings, rebuilt from each stored snapshot. Most setters hand their arguments to extension
 * helpers on the DataStore. The activation, remote-sync and feedback methods instead edit keys
 * directly, each inside a single edit transaction. Activation state is shared across them:
 * bindActivationAccount sets deviceActivated to true and clearActivation sets it to false. The
 * three touch/feedback writers write only while that flag is true, so before a bind or after a
 * clear they change nothing.
 */
package com.brateza.app.core.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.brateza.app.core.locale.AppLanguageMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Scoped as a singleton, so every injected caller reads and writes through the same repository and
 * DataStore.
 */
@Singleton
class SettingsRepositoryImpl @Inject constructor(
    private val dataStore: DataStore<Preferences>
) : SettingsRepository {
    /**
     * Each snapshot DataStore emits, first the current one and then one after every committed
     * edit, is converted here with toAppSettings; nothing is cached in this class.
     */
    override val appSettings: Flow<AppSettings> = dataStore.data.map { prefs ->
        prefs.toAppSettings()
    }

    /**
     * Each single-key setter is its own edit transaction, so two calls are two separate commits
     * and two separate emissions on appSettings.
     */
    override suspend fun setAgreementAccepted(accepted: Boolean) {
        dataStore.edit { prefs -> prefs[SettingsKeys.agreementAccepted] = accepted }
    }

    override suspend fun setOnboardingCompleted(completed: Boolean) {
        dataStore.edit { prefs -> prefs[SettingsKeys.onboardingCompleted] = completed }
    }

    override suspend fun setPermissionGuideCompleted(completed: Boolean) {
        dataStore.edit { prefs -> prefs[SettingsKeys.permissionGuideCompleted] = completed }
    }

    /**
     * Language mode, like most setters below, is written by a DataStore extension helper rather
     * than inline.
     */
    override suspend fun setAppLanguageMode(mode: AppLanguageMode) {
        dataStore.setAppLanguageModeGuarded(mode)
    }

    /**
     * All activation fields are written in one edit, so collectors of appSettings see either the
     * old account or the complete new one, never a mix.
     */
    override suspend fun bindActivationAccount(
        activationCode: String,
        activationToken: String,
        email: String,
        vipLevelId: Long,
        vipLevelName: String,
        vipLevelCode: String,
        activationMode: String
    ) {
        dataStore.edit { prefs ->
            val previousToken = prefs[SettingsKeys.activationToken].orEmpty()
            val previousEmail = prefs[SettingsKeys.activationEmail].orEmpty()
            // A different account was bound before: drop its cached feedback conversation.
            if (previousToken.isNotBlank() && (previousToken != activationToken || !previousEmail.equals(email, ignoreCase = true))) {
                prefs.remove(SettingsKeys.feedbackConversationCacheJson)
            }
            prefs[SettingsKeys.deviceActivated] = true
            // The temporary-activation key is removed rather than set to false, leaving it absent
            // as if never written.
            prefs.remove(SettingsKeys.temporaryActivationEnabled)
            prefs[SettingsKeys.activationMode] = activationMode
            // Only the masked form of the activation code is stored; the raw code passed in is not
            // written to any key.
            prefs[SettingsKeys.activationCodeMasked] = maskActivationCode(activationCode)
            prefs[SettingsKeys.activationToken] = activationToken
            prefs[SettingsKeys.activationEmail] = email
            prefs[SettingsKeys.activationVipLevelId] = vipLevelId
            prefs[SettingsKeys.activationVipLevelName] = vipLevelName
            prefs[SettingsKeys.activationVipLevelCode] = vipLevelCode
            // Verification time uses the wall clock at commit; touchActivationVerification
            // refreshes it later.
            prefs[SettingsKeys.activationVerifiedAt] = System.currentTimeMillis()
        }
    }

    override suspend fun syncRemoteFeatureSettings(settings: RemoteFeatureSettings) {
        dataStore.edit { prefs ->
            val stamped = settings.copy(syncedAt = System.currentTimeMillis())
            prefs[SettingsKeys.remoteFeatureSettingsJson] = stamped.toJsonString()
            // VIP fields overwrite the values from bindActivationAccount only when the remote ones
            // are meaningful: an id of 0 or less, or a blank name or code, keeps the stored value.
            // Example: remote id 0 and name "Gold" updates the name and keeps the id.
            if (settings.vipLevelId > 0L) {
                prefs[SettingsKeys.activationVipLevelId] = settings.vipLevelId
            }
            if (settings.vipLevelName.isNotBlank()) {
                prefs[SettingsKeys.activationVipLevelName] = settings.vipLevelName
            }
            if (settings.vipLevelCode.isNotBlank()) {
                prefs[SettingsKeys.activationVipLevelCode] = settings.vipLevelCode
            }

            val permission = settings.vipPermissionConfig
            // Clearing happens only for a configured permission set; when configured is false,
            // cached notification, call and media content stays even if the window flags are
            // false.
            if (permission.configured) {
                if (!permission.isNotificationWindowEnabled) {
                    // This overload takes the open preferences, so the cleared content commits in
                    // the same transaction as the synced settings.
                    clearLastNotification(prefs)
                }
                if (!permission.isIncomingCallWindowEnabled) {
                    clearLastCall(prefs)
                }
                if (!permission.isMediaWindowEnabled) {
                    clearLastMedia(prefs)
                }
            }
        }
    }

    /**
     * String keys are reset to "" while ids, timestamps, the feedback keys and the synced remote
     * settings are removed. Either way a later bindActivationAccount sees a blank previous token.
     * Cover-window, standby and layout settings are not touched.
     */
    override suspend fun clearActivation() {
        dataStore.edit { prefs ->
            prefs[SettingsKeys.deviceActivated] = false
            prefs.remove(SettingsKeys.temporaryActivationEnabled)
            prefs[SettingsKeys.activationMode] = ""
            prefs[SettingsKeys.activationCodeMasked] = ""
            prefs[SettingsKeys.activationToken] = ""
            prefs[SettingsKeys.activationEmail] = ""
            prefs.remove(SettingsKeys.activationVipLevelId)
            prefs[SettingsKeys.activationVipLevelName] = ""
            prefs[SettingsKeys.activationVipLevelCode] = ""
            prefs.remove(SettingsKeys.activationVerifiedAt)
            prefs.remove(SettingsKeys.lastFeedbackSyncAttemptAtMillis)
            prefs.remove(SettingsKeys.hasUnreadFeedbackReply)
            prefs.remove(SettingsKeys.feedbackConversationCacheJson)
            prefs.remove(SettingsKeys.remoteFeatureSettingsJson)
        }
    }

    /**
     * Reading deviceActivated and writing the timestamp inside one edit keeps the check and the
     * write atomic against other edits, so a cleared device never regains a verification time.
     */
    override suspend fun touchActivationVerification() {
        dataStore.edit { prefs ->
            if (prefs[SettingsKeys.deviceActivated] == true) {
                prefs[SettingsKeys.activationVerifiedAt] = System.currentTimeMillis()
            }
        }
    }

    /**
     * The timestamp comes from the caller, not the clock, and is stored only while the device is
     * activated.
     */
    override suspend fun touchFeedbackSyncAttempt(timestampMillis: Long) {
        dataStore.edit { prefs ->
            if (prefs[SettingsKeys.deviceActivated] == true) {
                prefs[SettingsKeys.lastFeedbackSyncAttemptAtMillis] = timestampMillis
            }
        }
    }

    /**
     * clearActivation removes this flag, and this guard keeps it from being set again until the
     * next bind.
     */
    override suspend fun setHasUnreadFeedbackReply(hasUnread: Boolean) {
        dataStore.edit { prefs ->
            if (prefs[SettingsKeys.deviceActivated] == true) {
                prefs[SettingsKeys.hasUnreadFeedbackReply] = hasUnread
            }
        }
    }

    /**
     * This and the remaining setters pass their arguments unchanged to the DataStore helper of
     * matching name; this class adds no checks of its own.
     */
    override suspend fun setCoverWindowBrightness(brightness: Float) {
        dataStore.setCoverWindowBrightnessGuarded(brightness)
    }

    override suspend fun setCoverWindowOffsetX(offsetDp: Int) {
        dataStore.setCoverWindowOffsetXGuarded(offsetDp)
    }

    override suspend fun setCoverWindowOffsetY(offsetDp: Int) {
        dataStore.setCoverWindowOffsetYGuarded(offsetDp)
    }

    /**
     * Unlike its neighbours, the overlay flag is written inline with a plain edit.
     */
    override suspend fun setOverlayEnabled(enabled: Boolean) {
        dataStore.edit { prefs -> prefs[SettingsKeys.overlayEnabled] = enabled }
    }

    override suspend fun setIncomingCallEnabled(enabled: Boolean) {
        dataStore.setIncomingCallEnabledGuarded(enabled)
    }

    override suspend fun setNotificationEnabled(enabled: Boolean) {
        dataStore.setNotificationEnabledGuarded(enabled)
    }

    override suspend fun setMediaEnabled(enabled: Boolean) {
        dataStore.setMediaEnabledGuarded(enabled)
    }

    /**
     * The notification timestamp is supplied by the caller, not taken from the clock.
     */
    override suspend fun updateLastNotification(appName: String, title: String, text: String, timestamp: Long) {
        dataStore.updateLastNotificationGuarded(appName, title, text, timestamp)
    }

    /**
     * This is a separate transaction from the in-edit clearing that syncRemoteFeatureSettings
     * performs.
     */
    override suspend fun clearLastNotification() {
        dataStore.clearLastNotificationState()
    }

    override suspend fun updateLastCallState(
        state: String,
        number: String,
        contactName: String,
        contactAvatarUri: String,
        timestamp: Long
    ) {
        dataStore.updateLastCallStateGuarded(state, number, contactName, contactAvatarUri, timestamp)
    }

    override suspend fun clearLastCallState() {
        dataStore.clearLastCallState()
    }

    override suspend fun updateLastMediaState(appName: String, title: String, artist: String, isPlaying: Boolean, timestamp: Long) {
        dataStore.updateLastMediaStateGuarded(appName, title, artist, isPlaying, timestamp)
    }

    override suspend fun clearLastMediaState() {
        dataStore.clearLastMediaState()
    }

    override suspend fun setStandbyDisplayMode(mode: StandbyDisplayMode) {
        dataStore.setStandbyDisplayModeGuarded(mode)
    }

    override suspend fun setStandbyClockFormat(format: StandbyClockFormat) {
        dataStore.setStandbyClockFormatGuarded(format)
    }

    override suspend fun setStandbyClockStyle(style: StandbyClockStyle) {
        dataStore.setStandbyClockStyleGuarded(style)
    }

    override suspend fun setStandbyDigitStyle(style: StandbyDigitStyle) {
        dataStore.setStandbyDigitStyleGuarded(style)
    }

    override suspend fun setStandbyMinimalTextWeight(weight: StandbyMinimalTextWeight) {
        dataStore.setStandbyMinimalTextWeightGuarded(weight)
    }

    override suspend fun setStandbyMinimalTextScale(scale: Float) {
        dataStore.setStandbyMinimalTextScaleGuarded(scale)
    }

    override suspend fun setStandbyAnalogStyle(style: StandbyAnalogStyle) {
        dataStore.setStandbyAnalogStyleGuarded(style)
    }

    override suspend fun setStandbyRoamingTimeZoneId(zoneId: String) {
        dataStore.setStandbyRoamingTimeZoneIdGuarded(zoneId)
    }

    override suspend fun setStandbyBackgroundStyle(style: CoverBackgroundStyle) {
        dataStore.setStandbyBackgroundStyleGuarded(style)
    }

    override suspend fun setStandbyCustomBackgroundUri(uri: String) {
        dataStore.setStandbyCustomBackgroundUriGuarded(uri)
    }

    override suspend fun setStandbyAnalogDialImageUri(uri: String) {
        dataStore.setStandbyAnalogDialImageUriGuarded(uri)
    }

    /**
     * All five presentation values go to the helper in one call, so they can be stored together
     * rather than through five separate edits.
     */
    override suspend fun updateStandbyBackgroundPresentation(
        fitMode: StandbyBackgroundFitMode,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        dimAlpha: Float
    ) {
        dataStore.updateStandbyBackgroundPresentationGuarded(fitMode, scale, offsetX, offsetY, dimAlpha)
    }

    /**
     * The analog dial takes the same five values as the background but through its own helper.
     */
    override suspend fun updateStandbyAnalogDialPresentation(
        fitMode: StandbyBackgroundFitMode,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        dimAlpha: Float
    ) {
        dataStore.updateStandbyAnalogDialPresentationGuarded(fitMode, scale, offsetX, offsetY, dimAlpha)
    }

    override suspend fun setStandbyCustomAccentEnabled(enabled: Boolean) {
        dataStore.setStandbyCustomAccentEnabledGuarded(enabled)
    }

    override suspend fun setStandbyCustomAccentColor(color: Int) {
        dataStore.setStandbyCustomAccentColorGuarded(color)
    }

    override suspend fun setStandbyActiveDigitMinuteColor(color: Int) {
        dataStore.setStandbyActiveDigitMinuteColorGuarded(color)
    }

    override suspend fun setStandbyActiveDigitTextScale(scale: Float) {
        dataStore.setStandbyActiveDigitTextScaleGuarded(scale)
    }

    override suspend fun setStandbyColorDuoUpperRingColor(color: Int) {
        dataStore.setStandbyColorDuoUpperRingColorGuarded(color)
    }

    override suspend fun setStandbyColorDuoLowerRingColor(color: Int) {
        dataStore.setStandbyColorDuoLowerRingColorGuarded(color)
    }

    override suspend fun setStandbyMechanicalDialStyle(style: StandbyMechanicalDialStyle) {
        dataStore.setStandbyMechanicalDialStyleGuarded(style)
    }

    override suspend fun setCallLayoutStyle(style: CallLayoutStyle) {
        dataStore.setCallLayoutStyleGuarded(style)
    }

    override suspend fun setCallAccentStyle(style: CoverAccentStyle) {
        dataStore.setCallAccentStyleGuarded(style)
    }

    override suspend fun setCallCustomAccentEnabled(enabled: Boolean) {
        dataStore.setCallCustomAccentEnabledGuarded(enabled)
    }

    override suspend fun setCallCustomAccentColor(color: Int) {
        dataStore.setCallCustomAccentColorGuarded(color)
    }

    override suspend fun setCallContactAvatarEnabled(enabled: Boolean) {
        dataStore.setCallContactAvatarEnabledGuarded(enabled)
    }

    override suspend fun setCallContactAvatarDisplayMode(mode: CallAvatarDisplayMode) {
        dataStore.setCallContactAvatarDisplayModeGuarded(mode)
    }

    override suspend fun setNotificationLayoutStyle(style: NotificationLayoutStyle) {
        dataStore.setNotificationLayoutStyleGuarded(style)
    }

    override suspend fun setNotificationFontScale(scale: NotificationFontScale) {
        dataStore.setNotificationFontScaleGuarded(scale)
    }

    override suspend fun setNotificationAccentStyle(style: CoverAccentStyle) {
        dataStore.setNotificationAccentStyleGuarded(style)
    }

    override suspend fun setNotificationCustomAccentEnabled(enabled: Boolean) {
        dataStore.setNotificationCustomAccentEnabledGuarded(enabled)
    }

    override suspend fun setNotificationCustomAccentColor(color: Int) {
        dataStore.setNotificationCustomAccentColorGuarded(color)
    }

    override suspend fun setMediaLayoutStyle(style: MediaLayoutStyle) {
        dataStore.setMediaLayoutStyleGuarded(style)
    }

    override suspend fun setMediaAccentStyle(style: CoverAccentStyle) {
        dataStore.setMediaAccentStyleGuarded(style)
    }

    override suspend fun setMediaCustomAccentEnabled(enabled: Boolean) {
        dataStore.setMediaCustomAccentEnabledGuarded(enabled)
    }

    override suspend fun setMediaCustomAccentColor(color: Int) {
        dataStore.setMediaCustomAccentColorGuarded(color)
    }

    override suspend fun setMediaArtworkEnabled(enabled: Boolean) {
        dataStore.setMediaArtworkEnabledGuarded(enabled)
    }

    /**
     * Dashes are stripped before measuring, then the first four and last four characters are kept
     * around a fixed "****". Example: "ABCD-EFGH-IJKL" becomes "ABCDEFGHIJKL" (12 characters) and
     * then "ABCD-****-IJKL".
     */
    internal fun maskActivationCode(activationCode: String): String {
        val normalized = activationCode.replace("-", "")
        // Inputs with fewer than 8 characters after stripping are returned exactly as given,
        // dashes included. At exactly 8, for example "ABCDEFGH", the result is "ABCD-****-EFGH",
        // so all eight characters still appear.
        if (normalized.length < 8) return activationCode
        return buildString {
            append(normalized.take(4))
            append("-")
            append("****")
            append("-")
            append(normalized.takeLast(4))
        }
    }
}
