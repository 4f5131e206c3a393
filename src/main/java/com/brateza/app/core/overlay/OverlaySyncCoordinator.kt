/*
 * Keeps the cover overlay window, soft wake and picture-in-picture takeover in step with app
 * settings, cover, battery, notification timeline, media and diagnostics state. start launches two
 * collectors on a private background scope. The first watches the per-feature access flags from
 * settings, clears the matching state stores when a feature is off, and asks for a notification
 * listener rebind when media access turns back on. The second combines the state flows into one
 * snapshot and hands each distinct snapshot to OverlayWindowController, CoverWakeController and
 * the takeover coordinator, in that order. The fields below hold the last seen values that each
 * collector compares against.
 */
package com.brateza.app.core.overlay

import android.content.Context
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveIncomingCallEnabled
import com.brateza.app.core.data.effectiveMediaEnabled
import com.brateza.app.core.data.effectiveNotificationEnabled
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.device.BatteryStateMonitor
import com.brateza.app.core.media.MediaStateStore
import com.brateza.app.core.notification.NotificationListenerRebindHelper
import com.brateza.app.core.notification.NotificationStateStore
import com.brateza.app.core.notification.NotificationTimelineStore
import com.brateza.app.core.pip.CoverPipTakeoverCoordinator
import com.brateza.app.core.telephony.CallStateStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Singleton
class OverlaySyncCoordinator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val coverStateTracker: CoverStateTracker,
    private val batteryStateMonitor: BatteryStateMonitor,
    private val notificationStateStore: NotificationStateStore,
    private val notificationTimelineStore: NotificationTimelineStore,
    private val mediaStateStore: MediaStateStore,
    private val callStateStore: CallStateStore,
    private val coverPipTakeoverCoordinator: CoverPipTakeoverCoordinator,
    private val overlaySuppressionStore: OverlaySuppressionStore,
) {
    /**
     * The SupervisorJob keeps one collector failing from cancelling the other; the scope itself is
     * not cancelled anywhere in this class.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Makes repeated start calls return early, so each collector is launched once per instance.
     */
    private var started = false
    /**
     * Stays null until the first snapshot, so the first snapshot can never count as a
     * closed-to-open transition.
     */
    private var lastEffectiveCoverClosed: Boolean? = null
    /**
     * Null before the first settings emission, so media being enabled at startup requests no
     * rebind; only a false-to-true change does.
     */
    private var lastRuntimeAccessSnapshot: RuntimeAccessSnapshot? = null

    fun start() {
        if (started) return
        started = true

        scope.launch {
            settingsRepository.appSettings
                .map { settings ->
                    RuntimeAccessSnapshot(
                        incomingCallEnabled = settings.effectiveIncomingCallEnabled,
                        notificationEnabled = settings.effectiveNotificationEnabled,
                        mediaEnabled = settings.effectiveMediaEnabled,
                    )
                }
                .distinctUntilChanged()
                .collectLatest { snapshot ->
                    val previousSnapshot = lastRuntimeAccessSnapshot
                    // Runs on every distinct snapshot with the flag off, not only when the flag
                    // changes.
                    if (!snapshot.incomingCallEnabled) callStateStore.clearIfDisabled()
                    if (!snapshot.notificationEnabled) notificationStateStore.clearIfDisabled()
                    // Example: previous mediaEnabled false and new true requests a rebind;
                    // previous null and new true does nothing.
                    if (!snapshot.mediaEnabled) {
                        mediaStateStore.clearIfDisabled()
                    } else if (previousSnapshot?.mediaEnabled == false) {
                        SmartWindowTrace.i(
                            TAG,
                            "overlay_media_rebind_requested",
                            "reason=media_enabled_rising_edge",
                        )
                        NotificationListenerRebindHelper.requestRebindIfNeeded(context)
                    }
                    // Stored after the clears so the next emission compares against this snapshot.
                    lastRuntimeAccessSnapshot = snapshot
                }
        }

        scope.launch {
            // combine waits until all five sources have emitted, then re-emits on any change;
            // diagnosticsActive is filled in by the next step.
            val basePayloadSnapshotFlow = combine(
                settingsRepository.appSettings,
                coverStateTracker.state,
                batteryStateMonitor.state,
                notificationTimelineStore.entries,
                mediaStateStore.state,
            ) { settings, coverState, batteryState, notifications, mediaState ->
                OverlaySyncSnapshot(
                    overlayEnabled = settings.overlayEnabled,
                    diagnosticsActive = false,
                    isCoverClosed = coverState.isClosed,
                    payload = settings.toCoverHostPayload(
                        isCoverClosed = coverState.isClosed,
                        batteryLevel = batteryState.level,
                        isCharging = batteryState.isCharging,
                        notifications = notifications,
                        mediaState = mediaState,
                    ),
                )
            }
            // Snapshots are compared with equals, which includes the payload's equals, so
            // identical updates do not resync the window.
            val payloadSnapshotFlow = combine(
                basePayloadSnapshotFlow,
                overlaySuppressionStore.diagnosticsActive,
            ) { snapshot, diagnosticsActive ->
                snapshot.copy(diagnosticsActive = diagnosticsActive)
            }.distinctUntilChanged()

            payloadSnapshotFlow.collect { snapshot ->
                SmartWindowTrace.i(
                    TAG,
                    "overlay_sync_snapshot",
                    "overlayEnabled=${snapshot.overlayEnabled} " +
                        "diagnosticsActive=${snapshot.diagnosticsActive} " +
                        "coverClosed=${snapshot.isCoverClosed} " +
                        "callState=${snapshot.payload.callState} " +
                        "mediaTitle=${snapshot.payload.mediaTitle} " +
                        "notificationTitle=${snapshot.payload.notificationTitle}",
                )
                // Visible only when the overlay setting is on, diagnostics are inactive and the
                // payload is activated.
                val shouldBeVisible = snapshot.overlayEnabled &&
                    !snapshot.diagnosticsActive &&
                    snapshot.payload.isActivated
                // Diagnostics mask a closed cover as open. Example: cover closed and diagnostics
                // turning on gives false here, but shouldBeVisible is also false, so no stable
                // open fires.
                val effectiveCoverClosed = snapshot.isCoverClosed && !snapshot.diagnosticsActive
                // Cover went from closed to open while the overlay stays visible.
                val triggeredStableOpen = lastEffectiveCoverClosed == true && !effectiveCoverClosed &&
                    shouldBeVisible && snapshot.payload.isActivated
                // Updated on every snapshot, including hidden ones, so a later open is compared
                // with the latest state.
                lastEffectiveCoverClosed = effectiveCoverClosed

                // Force the hide during diagnostics, when the payload is not activated, or on a
                // stable open. A plain closed-cover update does not force it.
                OverlayWindowController.sync(
                    context = context,
                    enabled = shouldBeVisible,
                    payload = snapshot.payload,
                    forceHide = snapshot.diagnosticsActive || !snapshot.payload.isActivated || triggeredStableOpen,
                )

                // Example: previous effective state closed, cover now open, overlay enabled, no
                // diagnostics, payload activated; the window was force-hidden above and a soft
                // wake follows.
                if (triggeredStableOpen) {
                    CoverWakeController.triggerSoftWake(
                        context = context,
                        source = "cover_stable_open",
                    )
                }

                // Receives the masked cover state and the computed visibility, not the raw overlay
                // setting.
                coverPipTakeoverCoordinator.onCoverStateChanged(
                    isCoverClosed = effectiveCoverClosed,
                    overlayEnabled = shouldBeVisible,
                )
            }
        }
    }

    /**
     * Data class equality is what lets distinctUntilChanged drop repeated snapshots.
     */
    private data class OverlaySyncSnapshot(
        val overlayEnabled: Boolean,
        val diagnosticsActive: Boolean,
        val isCoverClosed: Boolean,
        val payload: CoverHostPayload,
    )

    /**
     * Holds only the three access flags, so unrelated settings changes are dropped before the
     * clears run.
     */
    private data class RuntimeAccessSnapshot(
        val incomingCallEnabled: Boolean,
        val notificationEnabled: Boolean,
        val mediaEnabled: Boolean,
    )

    private companion object {
        /**
         * Tag passed to every SmartWindowTrace entry written here.
         */
        const val TAG = "OverlaySyncCoordinator"
    }
}
