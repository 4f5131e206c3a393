/*
 * Backs the settings screen by merging three inputs into one SettingsUiState stream: persisted
 * settings from the repository, the cover state from the tracker, and the in-memory activation
 * feedback in activationUiState. User actions become coroutine writes. Most setters go through
 * guardedWrite, which reads one settings snapshot and writes only if a VIP-access or window-access
 * predicate passes for it. Turning a feature off, or clearing an image, usually skips that check.
 * Activation, remote-config refresh, code-library loading and QR saving update activationUiState
 * before and after their service calls, and the effective app language is applied again whenever
 * remote config is stored.
 */
package com.brateza.app.feature.settings

import android.content.Context
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.R
import com.brateza.app.core.activation.ActivationBoundCode
import com.brateza.app.core.activation.ActivationCodeListResult
import com.brateza.app.core.activation.ActivationQrImageSaver
import com.brateza.app.core.activation.ActivationService
import com.brateza.app.core.activation.RemoteFeatureConfigResult
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.data.AppSettings
import com.brateza.app.core.data.CallAvatarDisplayMode
import com.brateza.app.core.data.CallLayoutStyle
import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.CallVipUiAccess
import com.brateza.app.core.data.CoverAccentStyle
import com.brateza.app.core.data.CoverBackgroundStyle
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.MediaVipUiAccess
import com.brateza.app.core.data.NotificationFontScale
import com.brateza.app.core.data.NotificationLayoutStyle
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.data.NotificationVipUiAccess
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.data.StandbyClockFormat
import com.brateza.app.core.data.StandbyClockStyle
import com.brateza.app.core.data.StandbyDigitStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.StandbyMechanicalDialStyle
import com.brateza.app.core.data.StandbyMinimalTextWeight
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.data.StandbyVipUiAccess
import com.brateza.app.core.data.canEditActiveDigitStyle
import com.brateza.app.core.data.canEditAnalogDialImage
import com.brateza.app.core.data.canEditArtwork
import com.brateza.app.core.data.canEditColorDuoStyle
import com.brateza.app.core.data.canEditContactAvatar
import com.brateza.app.core.data.canEditCustomBackground
import com.brateza.app.core.data.canEditFontScale
import com.brateza.app.core.data.canEditMinimalTypography
import com.brateza.app.core.data.canEditSecondTimeZone
import com.brateza.app.core.data.canEditTimeFormat
import com.brateza.app.core.data.canEditUiStyle
import com.brateza.app.core.data.canTuneMechanicalDial
import com.brateza.app.core.data.getCallVipUiAccess
import com.brateza.app.core.data.getEffectiveAppLanguageMode
import com.brateza.app.core.data.getEffectiveBrightnessAdjustEnabled
import com.brateza.app.core.data.getEffectiveCallStyle
import com.brateza.app.core.data.getEffectiveCoverWindowBrightness
import com.brateza.app.core.data.getEffectiveFollowSystemLanguageEnabled
import com.brateza.app.core.data.getEffectiveIncomingCallEnabled
import com.brateza.app.core.data.getEffectiveMediaEnabled
import com.brateza.app.core.data.getEffectiveMediaStyle
import com.brateza.app.core.data.getEffectiveNotificationEnabled
import com.brateza.app.core.data.getEffectiveNotificationStyle
import com.brateza.app.core.data.getEffectiveStandbyStyle
import com.brateza.app.core.data.getEffectiveStandbyWindowEnabled
import com.brateza.app.core.data.getIncomingCallWindowAccessEnabled
import com.brateza.app.core.data.getMediaVipUiAccess
import com.brateza.app.core.data.getMediaWindowAccessEnabled
import com.brateza.app.core.data.getNotificationVipUiAccess
import com.brateza.app.core.data.getNotificationWindowAccessEnabled
import com.brateza.app.core.data.getResolvedVipLevelName
import com.brateza.app.core.data.getStandbyVipUiAccess
import com.brateza.app.core.data.supportsAnalogStyle
import com.brateza.app.core.data.supportsClockStyle
import com.brateza.app.core.data.supportsDisplayMode
import com.brateza.app.core.data.supportsLayout
import com.brateza.app.core.locale.AppLanguageMode
import com.brateza.app.core.locale.applyAppLanguage
import com.brateza.app.core.overlay.CoverWindowRemoteConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Hilt supplies the application Context, the repository, the activation service and the cover
 * state tracker. Because it is the application context, resolving strings, building the remote
 * config lines and saving QR images to the gallery hold no Activity.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext internal val appContext: Context,
    internal val repository: SettingsRepository,
    internal val activationService: ActivationService,
    private val coverStateTracker: CoverStateTracker
) : ViewModel() {
    /**
     * Holds transient feedback that is never persisted: activation, remote-config refresh and
     * activation code library state. It is the third input of uiState, so every assignment
     * re-emits a SettingsUiState. Each update copies the current value and changes only its own
     * fields, which keeps flags set by other operations. It is internal, so code in the same
     * module can read and update it too.
     */
    internal val activationUiState = MutableStateFlow(SettingsActivationUiState())

    /**
     * combine waits until all three flows have emitted once, then rebuilds the whole state
     * whenever any emits. stateIn keeps the upstream alive for 5 seconds after the last collector
     * leaves, and collectors see SettingsUiState() defaults until the first combined value. A
     * blank masked code shows as "--". standbyEnabled needs both overlayEnabled and the effective
     * standby flag, while standbySwitchEnabled uses only the latter. So with the overlay off and
     * standby effective, the switch stays usable but shows off. Remote config parameter lines are
     * rebuilt with appContext on every emission.
     */
    val uiState: StateFlow<SettingsUiState> = combine(
        repository.appSettings,
        coverStateTracker.state,
        activationUiState
    ) { settings, coverState, activation ->
        SettingsUiState(
            isActivated = settings.isActivated,
            activationMode = settings.activationMode,
            activationCodeMasked = settings.activationCodeMasked.ifBlank { "--" },
            activationToken = settings.activationToken,
            activationEmail = settings.activationEmail,
            activationVipLevelName = settings.getResolvedVipLevelName(),
            activationVerifiedAt = settings.activationVerifiedAt,
            hasUnreadFeedbackReply = settings.hasUnreadFeedbackReply,
            activationCodeLibraryLoading = activation.activationCodeLibraryLoading,
            activationCodeLibrarySaving = activation.activationCodeLibrarySaving,
            activationCodeLibraryItems = activation.activationCodeLibraryItems,
            activationCodeLibraryMessage = activation.activationCodeLibraryMessage,
            activationCodeLibraryMessageIsError = activation.activationCodeLibraryMessageIsError,
            activationCodeLibrarySavedUri = activation.activationCodeLibrarySavedUri,
            coverWindowBrightness = settings.getEffectiveCoverWindowBrightness(),
            coverWindowOffsetXDp = settings.coverWindowOffsetXDp,
            coverWindowOffsetYDp = settings.coverWindowOffsetYDp,
            activationSubmitting = activation.activationSubmitting,
            activationErrorMessage = activation.activationErrorMessage,
            activationSuccessMessage = activation.activationSuccessMessage,
            appLanguageMode = settings.getEffectiveAppLanguageMode(),
            languageSwitchEnabled = settings.getEffectiveFollowSystemLanguageEnabled(),
            brightnessAdjustEnabled = settings.getEffectiveBrightnessAdjustEnabled(),
            remoteConfigRefreshing = activation.remoteConfigRefreshing,
            remoteConfigMessage = activation.remoteConfigMessage,
            remoteConfigMessageIsError = activation.remoteConfigMessageIsError,
            remoteConfigAppCode = settings.remoteFeatureSettings.appCode,
            remoteConfigBrandName = settings.remoteFeatureSettings.brandName,
            remoteConfigModelName = settings.remoteFeatureSettings.modelName,
            remoteConfigFeatureIds = settings.remoteFeatureSettings.enabledFeatureIds,
            remoteConfigParamLines = buildRemoteConfigParamLines(
                context = appContext,
                settings = settings.remoteFeatureSettings
            ),
            remoteConfigSyncedAt = settings.remoteFeatureSettings.syncedAt,
            coverWindowRemoteConfig = settings.remoteFeatureSettings.floatingWindowConfig,
            isCoverClosed = coverState.isClosed,
            coverDetectionLabel = coverState.detectionLabel,
            cameraAssistSuggested = coverState.cameraAssistSuggested,
            overlayEnabled = settings.overlayEnabled,
            standbyEnabled = settings.overlayEnabled && settings.getEffectiveStandbyWindowEnabled(),
            standbySwitchEnabled = settings.getEffectiveStandbyWindowEnabled(),
            incomingCallEnabled = settings.getEffectiveIncomingCallEnabled(),
            incomingCallSwitchEnabled = settings.getIncomingCallWindowAccessEnabled(),
            notificationEnabled = settings.getEffectiveNotificationEnabled(),
            notificationSwitchEnabled = settings.getNotificationWindowAccessEnabled(),
            mediaEnabled = settings.getEffectiveMediaEnabled(),
            mediaSwitchEnabled = settings.getMediaWindowAccessEnabled(),
            standbyUiAccess = settings.getStandbyVipUiAccess(),
            callUiAccess = settings.getCallVipUiAccess(),
            notificationUiAccess = settings.getNotificationVipUiAccess(),
            mediaUiAccess = settings.getMediaVipUiAccess(),
            standbyStyle = settings.getEffectiveStandbyStyle(),
            callStyle = settings.getEffectiveCallStyle(),
            notificationStyle = settings.getEffectiveNotificationStyle(),
            mediaStyle = settings.getEffectiveMediaStyle()
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = SettingsUiState()
    )

    /**
     * The submit itself is delegated to runActivationSubmit inside a viewModelScope coroutine; the
     * email and code are passed on unchanged.
     */
    fun submitActivation(activationCode: String, email: String) {
        // While activationSubmitting is true, a further call returns without launching anything,
        // so a repeated tap does not start a second submit.
        if (activationUiState.value.activationSubmitting) {
            return
        }
        viewModelScope.launch {
            runActivationSubmit(email = email, activationCode = activationCode)
        }
    }

    /**
     * 激活登录成功后拉取远程功能配置并写入本地。
     */
    internal suspend fun syncRemoteFeatureSettings(activationToken: String, email: String) {
        // Unlike refreshRemoteFeatureConfig, this path reports nothing in activationUiState,
        // requests no magnetic baseline recapture and does not touch the verification time. Being
        // suspend, it makes the caller wait for the fetch and the write to finish.
        when (val result = activationService.fetchRemoteFeatureConfig(activationToken, email)) {
            is RemoteFeatureConfigResult.Success -> {
                // The settings are stored before the language is applied, because
                // applyEffectiveAppLanguage reads them back from the repository.
                repository.syncRemoteFeatureSettings(result.settings)
                // 远程配置写入后立即应用生效语言。
                applyEffectiveAppLanguage()
            }
            is RemoteFeatureConfigResult.Failure -> {
                // 失败时静默忽略。
            }
        }
    }

    /**
     * Clears only the two activation messages together; the submitting flag and all library and
     * remote-config fields are kept as they are.
     */
    fun clearActivationFeedback() {
        activationUiState.value = activationUiState.value.copy(
            activationErrorMessage = null,
            activationSuccessMessage = null
        )
    }

    /**
     * Resets the library message, its error flag and the saved image Uri, but keeps the loaded
     * items and the loading and saving flags.
     */
    fun clearActivationCodeLibraryFeedback() {
        activationUiState.value = activationUiState.value.copy(
            activationCodeLibraryMessage = null,
            activationCodeLibraryMessageIsError = false,
            activationCodeLibrarySavedUri = null
        )
    }

    fun clearActivation() {
        // The repository is cleared first. Only after that write returns is the whole activation
        // feedback replaced with defaults, which also drops loaded library items, messages and any
        // loading or saving flags still set.
        launch {
            repository.clearActivation()
            activationUiState.value = SettingsActivationUiState()
        }
    }

    /**
     * 激活后允许使用者主动重新拉取一次远程参数。
     */
    fun refreshRemoteFeatureConfig() {
        launch {
            // first() takes one snapshot of the settings, so changes made while this refresh runs
            // are not seen by the checks below.
            val settings = repository.appSettings.first()
            // Activation is checked before email. A device that is neither activated nor has an
            // email gets the not-activated message. Both early returns happen before
            // remoteConfigRefreshing is set, so the refreshing flag is never left on by them.
            if (!settings.isActivated || settings.activationToken.isBlank()) {
                activationUiState.value = activationUiState.value.copy(
                    remoteConfigMessage = appContext.getString(R.string.remote_config_not_activated),
                    remoteConfigMessageIsError = true
                )
                return@launch
            }
            if (settings.activationEmail.isBlank()) {
                activationUiState.value = activationUiState.value.copy(
                    remoteConfigMessage = appContext.getString(R.string.remote_config_missing_email),
                    remoteConfigMessageIsError = true
                )
                return@launch
            }

            // Setting the flag and clearing the old message in one copy means the screen shows
            // progress without a stale result beside it.
            activationUiState.value = activationUiState.value.copy(
                remoteConfigRefreshing = true,
                remoteConfigMessage = null,
                remoteConfigMessageIsError = false
            )

            // The stored token and email from the snapshot are used here; this method takes no
            // arguments of its own.
            when (
                val result = activationService.fetchRemoteFeatureConfig(
                    activationToken = settings.activationToken,
                    email = settings.activationEmail
                )
            ) {
                is RemoteFeatureConfigResult.Success -> {
                    // The order is: store settings, request the magnetic baseline recapture, touch
                    // the activation verification, reapply the language from the stored values.
                    // The success message and refreshing = false are set only after all four
                    // return.
                    repository.syncRemoteFeatureSettings(result.settings)
                    // 同步远程配置后重新采集磁场基线。
                    coverStateTracker.requestMagneticBaselineRecapture()
                    repository.touchActivationVerification()
                    // 远程配置刷新后立即重新应用一次语言策略。
                    applyEffectiveAppLanguage()
                    activationUiState.value = activationUiState.value.copy(
                        remoteConfigRefreshing = false,
                        remoteConfigMessage = appContext.getString(R.string.remote_config_refreshed),
                        remoteConfigMessageIsError = false
                    )
                }
                is RemoteFeatureConfigResult.Failure -> {
                    // The service's failure message is shown as given. Stored settings,
                    // verification and language are left unchanged, and refreshing is turned off.
                    activationUiState.value = activationUiState.value.copy(
                        remoteConfigRefreshing = false,
                        remoteConfigMessage = result.message,
                        remoteConfigMessageIsError = true
                    )
                }
            }
        }
    }

    fun loadBoundActivationCodes() {
        launch {
            val settings = repository.appSettings.first()
            // Activation, token and email must all be present. If any is missing, the list is
            // emptied, the loading flag is cleared, the saved Uri is dropped and an error message
            // asks for activation.
            if (!settings.isActivated || settings.activationToken.isBlank() || settings.activationEmail.isBlank()) {
                activationUiState.value = activationUiState.value.copy(
                    activationCodeLibraryLoading = false,
                    activationCodeLibraryItems = emptyList(),
                    activationCodeLibraryMessage = appContext.getString(R.string.activation_code_library_requires_activation),
                    activationCodeLibraryMessageIsError = true,
                    activationCodeLibrarySavedUri = null
                )
                return@launch
            }

            // The existing items are not cleared here, so a list from an earlier load stays
            // visible while the new one is fetched; only the message and the saved Uri are reset.
            activationUiState.value = activationUiState.value.copy(
                activationCodeLibraryLoading = true,
                activationCodeLibraryMessage = null,
                activationCodeLibraryMessageIsError = false,
                activationCodeLibrarySavedUri = null
            )

            when (
                val result = activationService.listBoundActivationCodes(
                    activationToken = settings.activationToken,
                    email = settings.activationEmail
                )
            ) {
                is ActivationCodeListResult.Success -> {
                    // An empty list still counts as success and gets an informational message with
                    // isError false. Example: zero codes gives the empty-library text, while three
                    // codes give items of size 3 and a null message.
                    activationUiState.value = activationUiState.value.copy(
                        activationCodeLibraryLoading = false,
                        activationCodeLibraryItems = result.codes,
                        activationCodeLibraryMessage = if (result.codes.isEmpty()) {
                            appContext.getString(R.string.activation_code_library_empty)
                        } else {
                            null
                        },
                        activationCodeLibraryMessageIsError = false
                    )
                }

                is ActivationCodeListResult.Failure -> {
                    // A failed load also empties the list, so codes from an earlier load are not
                    // shown next to the error.
                    activationUiState.value = activationUiState.value.copy(
                        activationCodeLibraryLoading = false,
                        activationCodeLibraryItems = emptyList(),
                        activationCodeLibraryMessage = result.message,
                        activationCodeLibraryMessageIsError = true
                    )
                }
            }
        }
    }

    /**
     * Saves the QR image of one bound code to the gallery and reports the outcome through the
     * library message and saved Uri fields.
     */
    fun saveActivationCodeQrToGallery(code: ActivationBoundCode) {
        launch {
            // The saving flag is set and earlier feedback, including the previous saved Uri, is
            // cleared before the save starts.
            activationUiState.value = activationUiState.value.copy(
                activationCodeLibrarySaving = true,
                activationCodeLibraryMessage = null,
                activationCodeLibraryMessageIsError = false,
                activationCodeLibrarySavedUri = null
            )

            // The save's result is folded into the next state. Both branches copy
            // activationUiState.value as it is when the save ends, not as it was before it, so
            // changes made meanwhile, such as a finished list load, are kept. On success the
            // message embeds the activation code and the Uri is stored. On failure the throwable's
            // message is shown, with the generic save-failed text when that message is null.
            activationUiState.value = ActivationQrImageSaver.saveToGallery(
                context = appContext,
                code = code
            ).fold(
                onSuccess = { savedUri ->
                    activationUiState.value.copy(
                        activationCodeLibrarySaving = false,
                        activationCodeLibraryMessage = appContext.getString(
                            R.string.activation_code_library_save_success,
                            code.activationCode
                        ),
                        activationCodeLibraryMessageIsError = false,
                        activationCodeLibrarySavedUri = savedUri
                    )
                },
                onFailure = { throwable ->
                    activationUiState.value.copy(
                        activationCodeLibrarySaving = false,
                        activationCodeLibraryMessage = throwable.message
                            ?: appContext.getString(R.string.activation_code_library_save_failed),
                        activationCodeLibraryMessageIsError = true,
                        activationCodeLibrarySavedUri = null
                    )
                }
            )
        }
    }

    fun setCoverWindowBrightness(brightness: Float) {
        // The write is dropped unless the effective brightness-adjust flag is on in the current
        // settings. uiState shows the effective brightness, so the stored value and the displayed
        // one can differ.
        guardedWrite(canWrite = { settings -> settings.getEffectiveBrightnessAdjustEnabled() }) {
            repository.setCoverWindowBrightness(brightness)
        }
    }

    fun setCoverWindowOffsetX(offsetDp: Int) {
        // Offsets are written without any access check, unlike brightness.
        launch {
            repository.setCoverWindowOffsetX(offsetDp)
        }
    }

    fun setCoverWindowOffsetY(offsetDp: Int) {
        // Same unguarded write as the X offset.
        launch {
            repository.setCoverWindowOffsetY(offsetDp)
        }
    }

    fun setAppLanguageMode(mode: AppLanguageMode) {
        launch {
            // The mode is stored only when the effective flag that also drives
            // languageSwitchEnabled is true; otherwise the call does nothing at all.
            if (!repository.appSettings.first().getEffectiveFollowSystemLanguageEnabled()) {
                return@launch
            }
            repository.setAppLanguageMode(mode)
            // The requested mode is applied directly after storing it, instead of rereading the
            // effective mode as applyEffectiveAppLanguage does.
            applyAppLanguage(mode)
        }
    }

    fun setOverlayEnabled(enabled: Boolean) {
        launch {
            // The overlay flag has no guard, and it also gates standbyEnabled in uiState.
            repository.setOverlayEnabled(enabled)
        }
    }

    fun setIncomingCallEnabled(enabled: Boolean) {
        // Turning the window off is always allowed, and turning it on needs window access.
        // Example: enabled = false passes because !enabled is true; enabled = true writes only
        // when getIncomingCallWindowAccessEnabled() returns true.
        guardedWrite(canWrite = { settings ->
            !enabled || settings.getIncomingCallWindowAccessEnabled()
        }) {
            repository.setIncomingCallEnabled(enabled)
        }
    }

    fun setNotificationEnabled(enabled: Boolean) {
        // Same off-always-allowed rule as incoming calls, checked against notification window
        // access.
        guardedWrite(canWrite = { settings ->
            !enabled || settings.getNotificationWindowAccessEnabled()
        }) {
            repository.setNotificationEnabled(enabled)
        }
    }

    fun setMediaEnabled(enabled: Boolean) {
        // Same off-always-allowed rule, checked against media window access.
        guardedWrite(canWrite = { settings ->
            !enabled || settings.getMediaWindowAccessEnabled()
        }) {
            repository.setMediaEnabled(enabled)
        }
    }

    fun setStandbyClockFormat(format: StandbyClockFormat) {
        // The standby setters below share one pattern. guardedWrite checks one capability of the
        // standby VIP access and silently drops the write when it fails, with no message in
        // uiState.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditTimeFormat() }) {
            repository.setStandbyClockFormat(format)
        }
    }

    fun setStandbyDisplayMode(mode: StandbyDisplayMode) {
        // The requested mode itself is checked, so a mode outside the access level is refused
        // while supported modes still pass.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().supportsDisplayMode(mode) }) {
            repository.setStandbyDisplayMode(mode)
        }
    }

    fun setStandbyClockStyle(style: StandbyClockStyle) {
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().supportsClockStyle(style) }) {
            repository.setStandbyClockStyle(style)
        }
    }

    fun setStandbyDigitStyle(style: StandbyDigitStyle) {
        // The digit style is allowed whenever DIGITAL display mode is supported, whatever display
        // mode is currently selected.
        guardedWrite(canWrite = { settings ->
            settings.getStandbyVipUiAccess().supportsDisplayMode(StandbyDisplayMode.DIGITAL)
        }) {
            repository.setStandbyDigitStyle(style)
        }
    }

    fun setStandbyMinimalTextWeight(weight: StandbyMinimalTextWeight) {
        // Text weight and the text scale below share the canEditMinimalTypography capability.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditMinimalTypography() }) {
            repository.setStandbyMinimalTextWeight(weight)
        }
    }

    fun setStandbyMinimalTextScale(scale: Float) {
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditMinimalTypography() }) {
            repository.setStandbyMinimalTextScale(scale)
        }
    }

    fun setStandbyAnalogStyle(style: StandbyAnalogStyle) {
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().supportsAnalogStyle(style) }) {
            repository.setStandbyAnalogStyle(style)
        }
    }

    fun setStandbyRoamingTimeZoneId(zoneId: String) {
        // The zone id is passed on as given; only the capability is checked here.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditSecondTimeZone() }) {
            repository.setStandbyRoamingTimeZoneId(zoneId)
        }
    }

    fun setStandbyBackgroundStyle(style: CoverBackgroundStyle) {
        // PURE_BLACK is always allowed, so a user without custom background access can still
        // return to plain black. Every other style needs canEditCustomBackground.
        guardedWrite(canWrite = { settings ->
            style == CoverBackgroundStyle.PURE_BLACK || settings.getStandbyVipUiAccess().canEditCustomBackground()
        }) {
            repository.setStandbyBackgroundStyle(style)
        }
    }

    fun setStandbyCustomBackgroundUri(uri: String) {
        // A blank URI skips the access check and is always written; a non-blank one needs custom
        // background access.
        guardedWrite(canWrite = { settings ->
            uri.isBlank() || settings.getStandbyVipUiAccess().canEditCustomBackground()
        }) {
            repository.setStandbyCustomBackgroundUri(uri)
        }
    }

    fun setStandbyAnalogDialImageUri(uri: String) {
        // Same blank-URI exemption as the background image, checked against dial image access.
        guardedWrite(canWrite = { settings ->
            uri.isBlank() || settings.getStandbyVipUiAccess().canEditAnalogDialImage()
        }) {
            repository.setStandbyAnalogDialImageUri(uri)
        }
    }

    fun updateStandbyBackgroundPresentation(
        fitMode: StandbyBackgroundFitMode,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        dimAlpha: Float
    ) {
        // All five presentation values go to the repository in one call and only with custom
        // background access. There is no exemption for resetting them.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditCustomBackground() }) {
            repository.updateStandbyBackgroundPresentation(fitMode, scale, offsetX, offsetY, dimAlpha)
        }
    }

    fun updateStandbyAnalogDialPresentation(
        fitMode: StandbyBackgroundFitMode,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        dimAlpha: Float
    ) {
        // Dial presentation uses the same five values as the background but is gated by dial image
        // access instead.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditAnalogDialImage() }) {
            repository.updateStandbyAnalogDialPresentation(fitMode, scale, offsetX, offsetY, dimAlpha)
        }
    }

    fun setStandbyCustomAccentEnabled(enabled: Boolean) {
        // The accent toggle and the accent colour below both need canEditUiStyle on the standby
        // access.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditUiStyle() }) {
            repository.setStandbyCustomAccentEnabled(enabled)
        }
    }

    fun setStandbyCustomAccentColor(color: Color) {
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditUiStyle() }) {
            // toArgb packs the Compose Color into an ARGB Int before storing. The active-digit and
            // colour-duo setters below already receive Int colours and store them as given.
            repository.setStandbyCustomAccentColor(color.toArgb())
        }
    }

    fun setStandbyActiveDigitMinuteColor(color: Int) {
        // Minute colour and the text scale below both need the active digit capability.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditActiveDigitStyle() }) {
            repository.setStandbyActiveDigitMinuteColor(color)
        }
    }

    fun setStandbyActiveDigitTextScale(scale: Float) {
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditActiveDigitStyle() }) {
            repository.setStandbyActiveDigitTextScale(scale)
        }
    }

    fun setStandbyColorDuoUpperRingColor(color: Int) {
        // Both ring colours need canEditColorDuoStyle; each ring is written on its own.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditColorDuoStyle() }) {
            repository.setStandbyColorDuoUpperRingColor(color)
        }
    }

    fun setStandbyColorDuoLowerRingColor(color: Int) {
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canEditColorDuoStyle() }) {
            repository.setStandbyColorDuoLowerRingColor(color)
        }
    }

    fun setStandbyMechanicalDialStyle(style: StandbyMechanicalDialStyle) {
        // The mechanical dial style is gated by canTuneMechanicalDial, separate from the analog
        // style check above.
        guardedWrite(canWrite = { settings -> settings.getStandbyVipUiAccess().canTuneMechanicalDial() }) {
            repository.setStandbyMechanicalDialStyle(style)
        }
    }

    fun setCallLayoutStyle(style: CallLayoutStyle) {
        // The layout is checked style by style through supportsLayout on the call access.
        guardedWrite(canWrite = { settings -> settings.getCallVipUiAccess().supportsLayout(style) }) {
            repository.setCallLayoutStyle(style)
        }
    }

    fun setCallAccentStyle(style: CoverAccentStyle) {
        // Accent style, the custom accent toggle and its colour for calls all share canEditUiStyle
        // on the call access.
        guardedWrite(canWrite = { settings -> settings.getCallVipUiAccess().canEditUiStyle() }) {
            repository.setCallAccentStyle(style)
        }
    }

    fun setCallCustomAccentEnabled(enabled: Boolean) {
        guardedWrite(canWrite = { settings -> settings.getCallVipUiAccess().canEditUiStyle() }) {
            repository.setCallCustomAccentEnabled(enabled)
        }
    }

    fun setCallCustomAccentColor(color: Color) {
        guardedWrite(canWrite = { settings -> settings.getCallVipUiAccess().canEditUiStyle() }) {
            repository.setCallCustomAccentColor(color.toArgb())
        }
    }

    fun setCallContactAvatarEnabled(enabled: Boolean) {
        // Turning the avatar off needs no access. Turning it on, or changing the display mode
        // below, needs canEditContactAvatar.
        guardedWrite(canWrite = { settings ->
            !enabled || settings.getCallVipUiAccess().canEditContactAvatar()
        }) {
            repository.setCallContactAvatarEnabled(enabled)
        }
    }

    fun setCallContactAvatarDisplayMode(mode: CallAvatarDisplayMode) {
        guardedWrite(canWrite = { settings -> settings.getCallVipUiAccess().canEditContactAvatar() }) {
            repository.setCallContactAvatarDisplayMode(mode)
        }
    }

    fun setNotificationLayoutStyle(style: NotificationLayoutStyle) {
        // Notification setters mirror the call ones: layout is checked per style, and the accent
        // fields need canEditUiStyle on the notification access.
        guardedWrite(canWrite = { settings -> settings.getNotificationVipUiAccess().supportsLayout(style) }) {
            repository.setNotificationLayoutStyle(style)
        }
    }

    fun setNotificationFontScale(scale: NotificationFontScale) {
        // The font scale has its own capability, separate from the style checks.
        guardedWrite(canWrite = { settings -> settings.getNotificationVipUiAccess().canEditFontScale() }) {
            repository.setNotificationFontScale(scale)
        }
    }

    fun setNotificationAccentStyle(style: CoverAccentStyle) {
        guardedWrite(canWrite = { settings -> settings.getNotificationVipUiAccess().canEditUiStyle() }) {
            repository.setNotificationAccentStyle(style)
        }
    }

    fun setNotificationCustomAccentEnabled(enabled: Boolean) {
        guardedWrite(canWrite = { settings -> settings.getNotificationVipUiAccess().canEditUiStyle() }) {
            repository.setNotificationCustomAccentEnabled(enabled)
        }
    }

    fun setNotificationCustomAccentColor(color: Color) {
        guardedWrite(canWrite = { settings -> settings.getNotificationVipUiAccess().canEditUiStyle() }) {
            repository.setNotificationCustomAccentColor(color.toArgb())
        }
    }

    /**
     * 设置当前有效媒体布局。
     */
    fun setMediaLayoutStyle(style: MediaLayoutStyle) {
        // Access is checked by canUseMediaLayoutOption for the given style. Only the layout is
        // written; artwork visibility stays as stored.
        guardedWrite(canWrite = { settings ->
            canUseMediaLayoutOption(settings.getMediaVipUiAccess(), style)
        }) {
            repository.setMediaLayoutStyle(style)
        }
    }

    /**
     * 设置 VIP 媒体可选布局中的具体模式。
     * 选择 COMPACT 时同时关闭封面显示，其余布局则打开封面显示。
     */
    fun setMediaSelectableLayoutStyle(style: MediaLayoutStyle) {
        launch {
            // guardedWrite is not used here because one check is followed by two writes. Example:
            // COMPACT stores COMPACT with artwork false, and any other permitted layout stores
            // that layout with artwork true.
            if (!canUseMediaLayoutOption(repository.appSettings.first().getMediaVipUiAccess(), style)) {
                return@launch
            }
            repository.setMediaLayoutStyle(style)
            repository.setMediaArtworkEnabled(style != MediaLayoutStyle.COMPACT)
        }
    }

    fun setMediaAccentStyle(style: CoverAccentStyle) {
        // The media accent style, toggle and colour share canEditUiStyle on the media access, like
        // the other windows.
        guardedWrite(canWrite = { settings -> settings.getMediaVipUiAccess().canEditUiStyle() }) {
            repository.setMediaAccentStyle(style)
        }
    }

    fun setMediaCustomAccentEnabled(enabled: Boolean) {
        guardedWrite(canWrite = { settings -> settings.getMediaVipUiAccess().canEditUiStyle() }) {
            repository.setMediaCustomAccentEnabled(enabled)
        }
    }

    fun setMediaCustomAccentColor(color: Color) {
        guardedWrite(canWrite = { settings -> settings.getMediaVipUiAccess().canEditUiStyle() }) {
            repository.setMediaCustomAccentColor(color.toArgb())
        }
    }

    /**
     * 设置当前有效媒体封面显示；开启时需要封面编辑权限。
     */
    fun setMediaArtworkEnabled(enabled: Boolean) {
        guardedWrite(canWrite = { settings ->
            !enabled || settings.getMediaVipUiAccess().canEditArtwork()
        }) {
            repository.setMediaArtworkEnabled(enabled)
        }
    }

    /**
     * 切换封面分组：开启时切换到对应布局并打开封面，
     * 关闭时仅在封面分组当前生效时关闭封面显示。
     */
    fun setMediaCoverGroupEnabled(enabled: Boolean) {
        launch {
            val settings = repository.appSettings.first()
            // Enabling the group requires artwork edit access, while disabling needs none.
            if (enabled && !settings.getMediaVipUiAccess().canEditArtwork()) {
                return@launch
            }
            if (!enabled) {
                // Artwork is turned off only when isMediaCoverGroupEnabled reports this group
                // active for the stored artwork flag and layout. Otherwise nothing is written, so
                // a setup belonging to the other group is left untouched.
                if (isMediaCoverGroupEnabled(settings.mediaStyle.showArtwork, settings.mediaStyle.layoutStyle)) {
                    repository.setMediaArtworkEnabled(false)
                }
                return@launch
            }

            // The target layout is derived by resolveMediaCoverGroupLayout from the current layout
            // and must also be supported by the media access, or the call writes nothing.
            val targetLayout = resolveMediaCoverGroupLayout(settings.mediaStyle.layoutStyle)
            if (!settings.getMediaVipUiAccess().supportsLayout(targetLayout)) {
                return@launch
            }

            // The layout is written before artwork is switched on. If the target is refused above,
            // neither value is written.
            repository.setMediaLayoutStyle(targetLayout)
            repository.setMediaArtworkEnabled(true)
        }
    }

    /**
     * 切换节奏分组：开启时切换到对应布局并打开封面，
     * 关闭时仅在节奏分组当前生效时关闭封面显示。
     */
    fun setMediaRhythmGroupEnabled(enabled: Boolean) {
        launch {
            // Same flow as the cover group, using the rhythm-group helpers for the active check
            // and the target layout.
            val settings = repository.appSettings.first()
            if (enabled && !settings.getMediaVipUiAccess().canEditArtwork()) {
                return@launch
            }
            if (!enabled) {
                if (isMediaRhythmGroupEnabled(settings.mediaStyle.showArtwork, settings.mediaStyle.layoutStyle)) {
                    repository.setMediaArtworkEnabled(false)
                }
                return@launch
            }

            val targetLayout = resolveMediaRhythmGroupLayout(settings.mediaStyle.layoutStyle)
            if (!settings.getMediaVipUiAccess().supportsLayout(targetLayout)) {
                return@launch
            }

            repository.setMediaLayoutStyle(targetLayout)
            repository.setMediaArtworkEnabled(true)
        }
    }

    private fun launch(block: suspend () -> Unit) {
        // The block runs in viewModelScope, so pending writes and requests are cancelled when the
        // ViewModel is cleared. Each call starts its own coroutine, so separate calls are not
        // queued behind each other.
        viewModelScope.launch {
            block()
        }
    }

    private fun guardedWrite(
        canWrite: (AppSettings) -> Boolean,
        write: suspend () -> Unit
    ) {
        launch {
            // The predicate sees one snapshot read at the start of this coroutine. When it returns
            // false, the write is skipped silently and uiState gets no message.
            val settings = repository.appSettings.first()
            if (!canWrite(settings)) {
                return@launch
            }
            write()
        }
    }

    /**
     * 立即把当前生效语言策略应用到应用语言。
     */
    private suspend fun applyEffectiveAppLanguage() {
        // Reads a fresh snapshot from the repository instead of taking a mode as argument, so when
        // called after a remote config write has returned, it picks the mode from the stored
        // values.
        applyAppLanguage(repository.appSettings.first().getEffectiveAppLanguageMode())
    }
}
