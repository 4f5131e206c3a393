/*
 * Hosts the cover UI in an activity shown over the lock screen, with Compose reading one
 * observable payload. Each launch intent carries a full payload as flat extras, written by
 * putCoverHostPayload and rebuilt by readCoverHostPayload. onCreate renders the first payload,
 * onNewIntent each later one, and renderPayload swaps the state and sets the window brightness.
 * Lifecycle callbacks report attach, visible, hidden and detach to CoverHostSession. The call and
 * media buttons are routed to the injected controllers.
 */
package com.brateza.app.core.overlay

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.media.MediaStateStore
import com.brateza.app.core.notification.NotificationTimelineEntry
import com.brateza.app.core.pip.CoverPipTakeoverCoordinator
import com.brateza.app.core.telephony.PhoneCallController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The cover window's host: a full-screen activity over the lock screen that draws the payload in
 * the cover viewport. CoverHostSession holds it while it lives; the launch intent carries the
 * first payload, renderPayload the later ones.
 */
@AndroidEntryPoint(ComponentActivity::class)
class CoverHostActivity : Hilt_CoverHostActivity() {
    /**
     * Filled by Hilt during super.onCreate, so these fields are ready when onCreate binds
     * mediaStateStore::perform and the call controller.
     */
    @Inject
    lateinit var mediaStateStore: MediaStateStore

    @Inject
    lateinit var phoneCallController: PhoneCallController

    @Inject
    lateinit var coverPipTakeoverCoordinator: CoverPipTakeoverCoordinator

    /**
     * Compose state that the setContent lambda reads, so every assignment in renderPayload
     * recomposes the canvas with the new payload. It starts as EMPTY until the intent is read.
     */
    private var payload by mutableStateOf(CoverHostPayload.EMPTY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancels the opening transition right after creation, matching the NO_ANIMATION flag that
        // createIntent sets.
        ActivityLaunchCompat.suppressPendingTransition(this)
        // setShowWhenLocked exists from API 27; older releases get the equivalent window flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // Rendering before setContent means the first composition already sees the intent's
        // payload rather than EMPTY.
        renderPayload(intent.readCoverHostPayload())
        setContent {
            CoverHostCanvas(
                payload = payload,
                spec = CoverWindowSpec.DefaultCoverWindow,
                onMediaAction = mediaStateStore::perform,
                onCallAction = { action ->
                    when (action) {
                        // Each call button maps straight onto one controller method; the lambda
                        // keeps no state of its own.
                        CoverCallAction.ANSWER -> phoneCallController.answerRingingCall()
                        CoverCallAction.HANG_UP -> phoneCallController.endCall()
                    }
                },
            )
        }
        // Attaching after setContent registers the host with the session only once its content is
        // in place.
        CoverHostSession.attach(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newer intent instead of the launch
        // one.
        setIntent(intent)
        // A host already on top receives later payloads here, through SINGLE_TOP in createIntent,
        // instead of being recreated.
        renderPayload(intent.readCoverHostPayload())
    }

    override fun onResume() {
        super.onResume()
        // The session is marked visible first; only then is the takeover coordinator told the host
        // is ready, with "cover_host_resume" naming the trigger.
        CoverHostSession.markHostVisible(this)
        coverPipTakeoverCoordinator.onCoverHostReady("cover_host_resume")
    }

    override fun onStop() {
        // Reported before super.onStop, so the session learns the host is hidden before the
        // activity finishes stopping.
        CoverHostSession.markHostHidden(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy lets the session drop this instance before destruction
        // completes.
        CoverHostSession.detach(this)
        super.onDestroy()
    }

    /** Shows [payload] and applies its window brightness. */
    fun renderPayload(payload: CoverHostPayload) {
        // Logs the cover and call state of each payload before it is applied.
        SmartWindowTrace.i(TAG, "cover_host_render", "coverClosed=${payload.isCoverClosed} callState=${payload.callState}")
        this.payload = payload
        // Window attributes only take effect when assigned back, so the changed params go through
        // the setter. A screenBrightness from 0 to 1 overrides the screen level, while a negative
        // value follows the system setting.
        window.attributes = window.attributes.apply { screenBrightness = payload.coverWindowBrightness }
    }

    fun dismissHost() {
        SmartWindowTrace.i(TAG, "cover_host_dismiss", "activity=${hashCode()}")
        // finish() alone would play the closing transition; suppressing it straight afterwards
        // keeps the dismissal instant.
        finish()
        ActivityLaunchCompat.suppressPendingTransition(this)
    }

    companion object {
        private const val TAG = "CoverHostActivity"

        /**
         * NEW_TASK lets any context, including a non-activity one, start the host.
         * EXCLUDE_FROM_RECENTS keeps it out of the recents list, and NO_ANIMATION matches
         * onCreate's suppressed transition.
         */
        fun createIntent(context: Context, payload: CoverHostPayload): Intent =
            Intent(context, CoverHostActivity::class.java).apply {
                // SINGLE_TOP hands a new payload to a host already on top through onNewIntent.
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
                // Every field travels as a separate extra, so the intent holds a full snapshot of
                // the payload rather than a reference to shared state.
                putCoverHostPayload(payload)
            }
    }
}

/**
 * Each key written here must match the key readCoverHostPayload reads; a mismatch leaves that
 * field at its reader default with no error. Enums travel as their names.
 */
private fun Intent.putCoverHostPayload(payload: CoverHostPayload) {
    putExtra("extra_activated", payload.isActivated)
    putExtra("extra_cover_closed", payload.isCoverClosed)
    // Remote config extras are written only when a config exists. The reader treats the width
    // extra as the marker for that, so every config field depends on this one key.
    payload.coverWindowRemoteConfig?.let { config ->
        putExtra("extra_window_width_dp", config.widthDp)
        putExtra("extra_window_height_dp", config.heightDp)
        putExtra("extra_window_layout_framework", config.layoutFramework.name)
        putExtra("extra_window_anchor_position", config.anchorPosition.name)
        putExtra("extra_window_margin_x_dp", config.marginXDp)
        putExtra("extra_window_margin_y_dp", config.marginYDp)
        putExtra("extra_window_corner_radius_dp", config.cornerRadiusDp)
        putExtra("extra_window_content_padding_dp", config.contentPaddingDp)
        putExtra("extra_window_enable_stroke", config.enableStroke)
        putExtra("extra_window_support_landscape", config.supportLandscape)
    }
    putExtra("extra_window_brightness", payload.coverWindowBrightness)
    putExtra("extra_window_offset_x_dp", payload.coverWindowOffsetXDp)
    putExtra("extra_window_offset_y_dp", payload.coverWindowOffsetYDp)
    putExtra("extra_battery_level", payload.batteryLevel)
    putExtra("extra_charging", payload.isCharging)
    putExtra("extra_standby_window_enabled", payload.standbyWindowEnabled)
    putExtra("extra_incoming_call_enabled", payload.incomingCallEnabled)
    putExtra("extra_notification_enabled", payload.notificationEnabled)
    putExtra("extra_media_enabled", payload.mediaEnabled)
    // Standby style keys are written by putStandbyStyleExtras and read back by readStandbyStyle,
    // so those two must use the same keys.
    putStandbyStyleExtras(payload.standbyStyle)
    putExtra("extra_call_layout_style", payload.callStyle.layoutStyle.name)
    putExtra("extra_call_accent_style", payload.callStyle.accentStyle.name)
    putExtra("extra_call_custom_accent_enabled", payload.callStyle.customAccentEnabled)
    putExtra("extra_call_custom_accent_color", payload.callStyle.customAccentColor)
    putExtra("extra_call_contact_avatar_enabled", payload.callStyle.contactAvatarEnabled)
    putExtra("extra_call_contact_avatar_display_mode", payload.callStyle.contactAvatarDisplayMode.name)
    putExtra("extra_notification_layout_style", payload.notificationStyle.layoutStyle.name)
    putExtra("extra_notification_font_scale", payload.notificationStyle.fontScale.name)
    putExtra("extra_notification_accent_style", payload.notificationStyle.accentStyle.name)
    putExtra("extra_notification_custom_accent_enabled", payload.notificationStyle.customAccentEnabled)
    putExtra("extra_notification_custom_accent_color", payload.notificationStyle.customAccentColor)
    putExtra("extra_media_layout_style", payload.mediaStyle.layoutStyle.name)
    putExtra("extra_media_accent_style", payload.mediaStyle.accentStyle.name)
    putExtra("extra_media_custom_accent_enabled", payload.mediaStyle.customAccentEnabled)
    putExtra("extra_media_custom_accent_color", payload.mediaStyle.customAccentColor)
    putExtra("extra_media_show_artwork", payload.mediaStyle.showArtwork)
    // The call, notification and media strings carry the current event's text; the reader turns
    // any that are absent into empty strings.
    putExtra("extra_call_state", payload.callState)
    putExtra("extra_call_number", payload.callNumber)
    putExtra("extra_call_contact_name", payload.callContactName)
    putExtra("extra_call_contact_avatar_uri", payload.callContactAvatarUri)
    putExtra("extra_notification_app", payload.notificationApp)
    putExtra("extra_notification_title", payload.notificationTitle)
    putExtra("extra_notification_text", payload.notificationText)
    putExtra("extra_notification_timestamp", payload.notificationTimestamp)
    // Recent notifications are split into four parallel arrays in the same order, one element per
    // entry. On read, the timestamp array's length decides how many entries there are.
    putExtra("extra_recent_apps", payload.recentNotifications.map { it.appName }.toTypedArray())
    putExtra("extra_recent_titles", payload.recentNotifications.map { it.title }.toTypedArray())
    putExtra("extra_recent_texts", payload.recentNotifications.map { it.text }.toTypedArray())
    putExtra("extra_recent_timestamps", payload.recentNotifications.map { it.timestamp }.toLongArray())
    putExtra("extra_media_app", payload.mediaApp)
    putExtra("extra_media_package_name", payload.mediaPackageName)
    putExtra("extra_media_title", payload.mediaTitle)
    putExtra("extra_media_artist", payload.mediaArtist)
    putExtra("extra_media_artwork_cache_key", payload.mediaArtworkCacheKey)
    putExtra("extra_media_is_playing", payload.mediaIsPlaying)
}

/** A missing extra reads back as the payload's own default. */
private fun Intent.readCoverHostPayload(): CoverHostPayload {
    // Most defaults come from EMPTY. The custom-accent, avatar and artwork booleans, the window
    // offsets and the notification timestamp take literal defaults instead.
    val empty = CoverHostPayload.EMPTY
    // A missing timestamp array yields no recent entries at all, whatever the other three arrays
    // hold.
    val recentTimestamps = getLongArrayExtra("extra_recent_timestamps") ?: LongArray(0)
    val recentApps = getStringArrayExtra("extra_recent_apps").orEmpty()
    val recentTitles = getStringArrayExtra("extra_recent_titles").orEmpty()
    val recentTexts = getStringArrayExtra("extra_recent_texts").orEmpty()
    // Recent entries are rebuilt per timestamp index, and a shorter name, title or text array
    // fills the gap with empty strings. For example, three timestamps with two app names give a
    // third entry whose appName is "". Longer arrays have their extra elements dropped.
    return CoverHostPayload(
        isActivated = getBooleanExtra("extra_activated", empty.isActivated),
        isCoverClosed = getBooleanExtra("extra_cover_closed", empty.isCoverClosed),
        coverWindowRemoteConfig = if (hasExtra("extra_window_width_dp")) {
            // The inner fallbacks, such as the 18 dp corner radius and 12 dp padding, apply only
            // when the width extra exists but that field's own extra does not.
            CoverWindowRemoteConfig(
                widthDp = getIntExtra("extra_window_width_dp", 0),
                heightDp = getIntExtra("extra_window_height_dp", 0),
                layoutFramework = enumExtra("extra_window_layout_framework", CoverLayoutFramework.SMALL_PORTRAIT),
                anchorPosition = enumExtra("extra_window_anchor_position", CoverWindowAnchorPosition.RIGHT_TOP),
                marginXDp = getIntExtra("extra_window_margin_x_dp", 0),
                marginYDp = getIntExtra("extra_window_margin_y_dp", 0),
                cornerRadiusDp = getIntExtra("extra_window_corner_radius_dp", 18),
                contentPaddingDp = getIntExtra("extra_window_content_padding_dp", 12),
                enableStroke = getBooleanExtra("extra_window_enable_stroke", true),
                supportLandscape = getBooleanExtra("extra_window_support_landscape", true),
            )
        } else {
            // No width extra means no remote config, matching a null coverWindowRemoteConfig on
            // the writing side.
            null
        },
        coverWindowBrightness = getFloatExtra("extra_window_brightness", empty.coverWindowBrightness),
        coverWindowOffsetXDp = getIntExtra("extra_window_offset_x_dp", 0),
        coverWindowOffsetYDp = getIntExtra("extra_window_offset_y_dp", 0),
        batteryLevel = getIntExtra("extra_battery_level", empty.batteryLevel),
        isCharging = getBooleanExtra("extra_charging", empty.isCharging),
        standbyWindowEnabled = getBooleanExtra("extra_standby_window_enabled", empty.standbyWindowEnabled),
        incomingCallEnabled = getBooleanExtra("extra_incoming_call_enabled", empty.incomingCallEnabled),
        notificationEnabled = getBooleanExtra("extra_notification_enabled", empty.notificationEnabled),
        mediaEnabled = getBooleanExtra("extra_media_enabled", empty.mediaEnabled),
        standbyStyle = readStandbyStyle(),
        callStyle = CallUiStyle(
            layoutStyle = enumExtra("extra_call_layout_style", empty.callStyle.layoutStyle),
            accentStyle = enumExtra("extra_call_accent_style", empty.callStyle.accentStyle),
            customAccentEnabled = getBooleanExtra("extra_call_custom_accent_enabled", false),
            customAccentColor = getIntExtra("extra_call_custom_accent_color", empty.callStyle.customAccentColor),
            contactAvatarEnabled = getBooleanExtra("extra_call_contact_avatar_enabled", true),
            contactAvatarDisplayMode = enumExtra(
                "extra_call_contact_avatar_display_mode",
                empty.callStyle.contactAvatarDisplayMode
            ),
        ),
        notificationStyle = NotificationUiStyle(
            layoutStyle = enumExtra("extra_notification_layout_style", empty.notificationStyle.layoutStyle),
            fontScale = enumExtra("extra_notification_font_scale", empty.notificationStyle.fontScale),
            accentStyle = enumExtra("extra_notification_accent_style", empty.notificationStyle.accentStyle),
            customAccentEnabled = getBooleanExtra("extra_notification_custom_accent_enabled", false),
            customAccentColor = getIntExtra(
                "extra_notification_custom_accent_color",
                empty.notificationStyle.customAccentColor
            ),
        ),
        mediaStyle = MediaUiStyle(
            layoutStyle = enumExtra("extra_media_layout_style", empty.mediaStyle.layoutStyle),
            accentStyle = enumExtra("extra_media_accent_style", empty.mediaStyle.accentStyle),
            customAccentEnabled = getBooleanExtra("extra_media_custom_accent_enabled", false),
            customAccentColor = getIntExtra("extra_media_custom_accent_color", empty.mediaStyle.customAccentColor),
            showArtwork = getBooleanExtra("extra_media_show_artwork", true),
        ),
        callState = getStringExtra("extra_call_state").orEmpty(),
        callNumber = getStringExtra("extra_call_number").orEmpty(),
        callContactName = getStringExtra("extra_call_contact_name").orEmpty(),
        callContactAvatarUri = getStringExtra("extra_call_contact_avatar_uri").orEmpty(),
        notificationApp = getStringExtra("extra_notification_app").orEmpty(),
        notificationTitle = getStringExtra("extra_notification_title").orEmpty(),
        notificationText = getStringExtra("extra_notification_text").orEmpty(),
        notificationTimestamp = getLongExtra("extra_notification_timestamp", 0L),
        recentNotifications = recentTimestamps.indices.map { index ->
            NotificationTimelineEntry(
                appName = recentApps.getOrElse(index) { "" },
                title = recentTitles.getOrElse(index) { "" },
                text = recentTexts.getOrElse(index) { "" },
                timestamp = recentTimestamps[index],
            )
        },
        mediaApp = getStringExtra("extra_media_app").orEmpty(),
        mediaPackageName = getStringExtra("extra_media_package_name").orEmpty(),
        mediaTitle = getStringExtra("extra_media_title").orEmpty(),
        mediaArtist = getStringExtra("extra_media_artist").orEmpty(),
        mediaArtworkCacheKey = getStringExtra("extra_media_artwork_cache_key").orEmpty(),
        mediaIsPlaying = getBooleanExtra("extra_media_is_playing", false),
    )
}
