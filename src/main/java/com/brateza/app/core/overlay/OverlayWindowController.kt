/*
 * Decides whether the cover host activity should be on screen and drives it there. Each sync call
 * turns enabled, activation and cover-closed state into a show or hide. A show renders into an
 * already visible host or starts the host activity. A hide dismisses the host, unless it was
 * launched less than MIN_VISIBLE_MS ago, in which case the dismissal is deferred on the main
 * looper. The host calls onHostAttached and onHostDetached, which reconcile against the shared
 * desiredVisible, lastPayload and launchInFlight state, so the latest wanted state wins even when
 * the asynchronous launch finishes late.
 */
package com.brateza.app.core.overlay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.debug.AppTaskTrace
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.notification.NotificationTimelineEntry

object OverlayWindowController {
    private const val TAG = "OverlayController"
    /**
     * Minimum time after a host launch before a non-forced hide may dismiss it.
     */
    private const val MIN_VISIBLE_MS = 1200L
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingHideRunnable: Runnable? = null
    /**
     * Set when an activity start is issued and cleared on attach, on a successful render or on
     * dismissal; while set, show does not issue another launch.
     */
    private var launchInFlight = false

    /**
     * Latest show/hide intent; read when the host attaches and when a deferred hide fires, both of
     * which happen after the request that set it.
     */
    private var desiredVisible = false
    /**
     * Kept because launching is asynchronous: the host renders this on attach, so it gets the
     * newest payload rather than only the one in its launch intent.
     */
    private var lastPayload: CoverHostPayload? = null
    /**
     * elapsedRealtime of the last activity launch; zero means no launch has happened yet, which
     * disables the minimum-visible delay.
     */
    private var lastShowElapsed = 0L

    fun sync(
        context: Context,
        enabled: Boolean,
        payload: CoverHostPayload,
        forceHide: Boolean = false
    ) {
        SmartWindowTrace.i(
            TAG,
            "overlay_sync",
            "enabled=$enabled forceHide=$forceHide coverClosed=${payload.isCoverClosed} mediaEnabled=${payload.mediaEnabled} callState=${payload.callState}"
        )
        AppTaskTrace.log(context, "overlay_sync:task_snapshot")
        Log.i(
            TAG,
            "sync: enabled=$enabled forceHide=$forceHide activated=${payload.isActivated} coverClosed=${payload.isCoverClosed} callState=${payload.callState} callNumber=${payload.callNumber} mediaEnabled=${payload.mediaEnabled} mediaTitle=${payload.mediaTitle} mediaArtist=${payload.mediaArtist} notifTitle=${payload.notificationTitle} notifApp=${payload.notificationApp} thread=${Thread.currentThread().name}"
        )

        // All three must hold. Otherwise the hide is forced when the caller asks or the payload is
        // deactivated, so only a cover-opened hide with the feature still active is subject to the
        // minimum-visible delay.
        val shouldShow = enabled && payload.isActivated && payload.isCoverClosed
        if (shouldShow) {
            show(
                context = context,
                payload = payload
            )
        } else {
            hide(forceHide || !payload.isActivated)
        }
    }

    /**
     * Flat-argument overload that packs its values into a CoverHostPayload and delegates; omitted
     * fields take the defaults here, e.g. battery 100 and brightness 1f.
     */
    fun sync(
        context: Context,
        enabled: Boolean,
        isActivated: Boolean,
        isCoverClosed: Boolean,
        coverWindowBrightness: Float = 1f,
        batteryLevel: Int = 100,
        isCharging: Boolean = false,
        incomingCallEnabled: Boolean = false,
        notificationEnabled: Boolean = false,
        mediaEnabled: Boolean = false,
        standbyStyle: StandbyUiStyle = StandbyUiStyle(),
        callStyle: CallUiStyle = CallUiStyle(),
        notificationStyle: NotificationUiStyle = NotificationUiStyle(),
        mediaStyle: MediaUiStyle = MediaUiStyle(),
        callState: String = "",
        callNumber: String = "",
        callContactName: String = "",
        callContactAvatarUri: String = "",
        notificationApp: String = "",
        notificationTitle: String = "",
        notificationText: String = "",
        notificationTimestamp: Long = 0L,
        recentNotifications: List<NotificationTimelineEntry> = emptyList(),
        mediaApp: String = "",
        mediaPackageName: String = "",
        mediaTitle: String = "",
        mediaArtist: String = "",
        mediaArtworkCacheKey: String = "",
        mediaIsPlaying: Boolean = false
    ) {
        Log.i(
            TAG,
            "sync: enabled=$enabled activated=$isActivated coverClosed=$isCoverClosed callState=$callState callNumber=$callNumber mediaEnabled=$mediaEnabled mediaTitle=$mediaTitle mediaArtist=$mediaArtist notifTitle=$notificationTitle notifApp=$notificationApp thread=${Thread.currentThread().name}"
        )
        sync(
            context = context,
            enabled = enabled,
            payload = CoverHostPayload(
                isActivated = isActivated,
                isCoverClosed = isCoverClosed,
                coverWindowBrightness = coverWindowBrightness,
                batteryLevel = batteryLevel,
                isCharging = isCharging,
                incomingCallEnabled = incomingCallEnabled,
                notificationEnabled = notificationEnabled,
                mediaEnabled = mediaEnabled,
                standbyStyle = standbyStyle,
                callStyle = callStyle,
                notificationStyle = notificationStyle,
                mediaStyle = mediaStyle,
                callState = callState,
                callNumber = callNumber,
                callContactName = callContactName,
                callContactAvatarUri = callContactAvatarUri,
                notificationApp = notificationApp,
                notificationTitle = notificationTitle,
                notificationText = notificationText,
                notificationTimestamp = notificationTimestamp,
                recentNotifications = recentNotifications,
                mediaApp = mediaApp,
                mediaPackageName = mediaPackageName,
                mediaTitle = mediaTitle,
                mediaArtist = mediaArtist,
                mediaArtworkCacheKey = mediaArtworkCacheKey,
                mediaIsPlaying = mediaIsPlaying
            )
        )
    }

    private fun show(
        context: Context,
        payload: CoverHostPayload
    ) {
        // Runs first so that a deferred hide scheduled earlier cannot dismiss a host that is
        // wanted again.
        cancelPendingHide()
        desiredVisible = true
        lastPayload = payload
        SmartWindowTrace.i(
            TAG,
            "overlay_show_requested",
            "launchInFlight=$launchInFlight coverClosed=${payload.isCoverClosed} mediaEnabled=${payload.mediaEnabled}"
        )
        AppTaskTrace.log(context, "overlay_show_requested:task_snapshot")
        // Fast path: if render returns false, the code falls through and a launch may follow.
        if (CoverHostSession.isHostVisible() && CoverHostSession.render(payload)) {
            Log.i(TAG, "show: render existing host thread=${Thread.currentThread().name}")
            launchInFlight = false
            return
        }
        // A host is attached but not visible or could not render, so the activity is started again
        // to bring it back, unless a launch is already pending.
        if (CoverHostSession.hasAttachedHost()) {
            if (launchInFlight) {
                Log.i(TAG, "show: host revive already in flight")
                return
            }
            Log.i(TAG, "show: revive existing host task thread=${Thread.currentThread().name}")
            launchHostNow(context, payload)
            return
        }
        if (launchInFlight) {
            Log.i(TAG, "show: launch already in flight")
            return
        }
        launchHostNow(context, payload)
    }

    private fun launchHostNow(
        context: Context,
        payload: CoverHostPayload
    ) {
        // Set before starting the activity so that repeated show calls before attach do not launch
        // duplicates.
        launchInFlight = true
        // Only launches update this timestamp; rendering into an existing host does not, so the
        // minimum-visible window counts from the last launch.
        lastShowElapsed = SystemClock.elapsedRealtime()
        SmartWindowTrace.i(
            TAG,
            "overlay_host_start_activity",
            "elapsedSinceBoot=$lastShowElapsed coverClosed=${payload.isCoverClosed}"
        )
        AppTaskTrace.log(context, "overlay_host_start_activity:before_launch")
        Log.i(TAG, "show: start host activity thread=${Thread.currentThread().name}")
        ActivityLaunchCompat.startActivityWithoutAnimation(
            context,
            CoverHostActivity.createIntent(context, payload)
        )
    }

    private fun hide(force: Boolean) {
        val elapsed = SystemClock.elapsedRealtime() - lastShowElapsed
        // Keep a freshly shown host on screen for at least MIN_VISIBLE_MS before dismissing it.
        if (!force && (desiredVisible || pendingHideRunnable != null) && lastShowElapsed != 0L && elapsed < MIN_VISIBLE_MS) {
            val remainingDelayMs = MIN_VISIBLE_MS - elapsed
            // Cleared now so that a host attaching during the delay dismisses itself and the
            // deferred runnable does not skip.
            desiredVisible = false
            SmartWindowTrace.i(
                TAG,
                "overlay_hide_skipped_min_visible",
                "elapsed=${elapsed}ms force=$force remainingDelayMs=$remainingDelayMs"
            )
            Log.i(
                TAG,
                "hide: delay dismiss due to min visible window elapsed=${elapsed}ms remainingDelayMs=$remainingDelayMs"
            )
            scheduleDeferredHide(remainingDelayMs)
            return
        }
        // A direct dismissal supersedes any scheduled one.
        cancelPendingHide()
        SmartWindowTrace.i(
            TAG,
            "overlay_hide",
            "force=$force elapsed=${elapsed}ms desiredVisible=$desiredVisible"
        )
        CoverHostSession.currentContext()?.let { activity ->
            AppTaskTrace.log(activity, "overlay_hide:task_snapshot")
        }
        Log.i(TAG, "hide: dismiss active host force=$force thread=${Thread.currentThread().name}")
        desiredVisible = false
        // Cleared so that a later show can launch again, even if a launch never reached attach.
        launchInFlight = false
        CoverHostSession.dismissActiveHost()
    }

    /**
     * Called by the host once it exists. If a hide happened while it was launching, it is told to
     * dismiss itself; otherwise it gets the most recent payload.
     */
    fun onHostAttached(activity: CoverHostActivity) {
        SmartWindowTrace.i(
            TAG,
            "overlay_host_attached",
            "activity=${activity.hashCode()} desiredVisible=$desiredVisible"
        )
        AppTaskTrace.log(activity, "overlay_host_attached:task_snapshot")
        Log.i(TAG, "host attached desiredVisible=$desiredVisible")
        launchInFlight = false
        if (!desiredVisible) {
            activity.dismissHost()
            return
        }
        lastPayload?.let(activity::renderPayload)
    }

    fun onHostDetached() {
        SmartWindowTrace.i(
            TAG,
            "overlay_host_detached",
            "desiredVisible=$desiredVisible launchInFlight=$launchInFlight"
        )
        Log.i(TAG, "host detached desiredVisible=$desiredVisible")
        // While the overlay is still wanted, launchInFlight is left as it is, so a pending launch
        // keeps suppressing duplicate starts.
        if (!desiredVisible) {
            launchInFlight = false
        }
    }

    private fun scheduleDeferredHide(delayMs: Long) {
        // Only one deferred hide is ever pending; the earlier one is dropped and replaced.
        pendingHideRunnable?.let(mainHandler::removeCallbacks)
        val runnable = Runnable {
            pendingHideRunnable = null
            // A show after scheduling sets desiredVisible again, and in that case the deferred
            // dismissal is skipped.
            if (desiredVisible) {
                SmartWindowTrace.i(
                    TAG,
                    "overlay_deferred_hide_cancelled",
                    "reason=desired_visible_restored"
                )
                return@Runnable
            }
            SmartWindowTrace.i(
                TAG,
                "overlay_deferred_hide_execute",
                "delayMs=$delayMs"
            )
            // Forced so that it does not re-enter the minimum-visible check and reschedule itself.
            hide(force = true)
        }
        pendingHideRunnable = runnable
        // Clamped so that a negative delay becomes an immediate post.
        mainHandler.postDelayed(runnable, delayMs.coerceAtLeast(0L))
    }

    private fun cancelPendingHide() {
        pendingHideRunnable?.let(mainHandler::removeCallbacks)
        pendingHideRunnable = null
    }
}
