/*
 * Keeps at most one CoverHostActivity as the current cover host, holding it weakly, along with a
 * flag that says whether that host is visible. attach and detach bracket the host's lifetime and
 * pass each change on to OverlayWindowController, while markHostVisible and markHostHidden change
 * the flag only for the attached host. render, dismissActiveHost and startAuxiliaryActivity do
 * their work on the main thread: they call directly when already on it and post through
 * runOnUiThread otherwise. render and startAuxiliaryActivity return false when no host is live.
 */
package com.brateza.app.core.overlay

import android.content.Intent
import android.os.Looper
import android.util.Log
import com.brateza.app.core.debug.AppTaskTrace
import com.brateza.app.core.debug.SmartWindowTrace
import java.lang.ref.WeakReference

object CoverHostSession {
    private const val TAG = "CoverHostSession"
    /**
     * Once the activity is collected, get() returns null and every query treats the session as
     * having no host, even though detach never ran.
     */
    private var activityRef: WeakReference<CoverHostActivity>? = null
    /**
     * This flag counts only together with a live activityRef, and isHostVisible checks both, so a
     * stale true left after collection reads as false.
     */
    private var hostVisible: Boolean = false

    fun attach(activity: CoverHostActivity) {
        SmartWindowTrace.i(TAG, "cover_session_attach", "activity=${activity.hashCode()}")
        AppTaskTrace.log(activity, "cover_session_attach:task_snapshot")
        Log.i(TAG, "attach: activity=${activity.hashCode()} thread=${Thread.currentThread().name}")
        // A newer attach replaces the previous host without detaching it, and the identity check
        // in detach then ignores the older host's later detach.
        activityRef = WeakReference(activity)
        OverlayWindowController.onHostAttached(activity)
    }

    fun detach(activity: CoverHostActivity) {
        SmartWindowTrace.i(TAG, "cover_session_detach", "activity=${activity.hashCode()}")
        AppTaskTrace.log(activity, "cover_session_detach:task_snapshot")
        Log.i(TAG, "detach: activity=${activity.hashCode()} thread=${Thread.currentThread().name}")
        // Returns early if a different host is attached, so a late detach from an older host cannot
        // drop a newer host that already attached.
        val current = activityRef?.get()
        if (current != null && current !== activity) return
        activityRef = null
        hostVisible = false
        OverlayWindowController.onHostDetached()
    }

    fun dismissActiveHost() {
        val active = activityRef?.get()
        if (active == null) {
            SmartWindowTrace.i(TAG, "cover_dismiss_active_host_skipped", "reason=no_active_host")
            Log.i(TAG, "dismissActiveHost: no active host")
            // Clears a reference whose activity is already gone, so the fields agree with
            // hasAttachedHost.
            activityRef = null
            hostVisible = false
            return
        }
        SmartWindowTrace.i(TAG, "cover_dismiss_active_host", "activity=${active.hashCode()}")
        AppTaskTrace.log(active, "cover_dismiss_active_host:task_snapshot")
        Log.i(TAG, "dismissActiveHost: thread=${Thread.currentThread().name}")
        // On the main thread the dismissal finishes before this returns, while from other threads
        // it is only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            active.dismissHost()
        } else {
            active.runOnUiThread {
                active.dismissHost()
            }
        }
        // Set at once even when dismissHost was only posted, so isHostVisible reports false before
        // the host has actually closed; activityRef stays until detach.
        hostVisible = false
    }

    fun render(payload: CoverHostPayload): Boolean {
        // True means the payload was handed to the host, and it may still be waiting on the UI
        // queue rather than already drawn.
        val active = activityRef?.get() ?: return false
        SmartWindowTrace.i(
            TAG,
            "cover_render_existing_host",
            "activity=${active.hashCode()} coverClosed=${payload.isCoverClosed} callState=${payload.callState}"
        )
        AppTaskTrace.log(active, "cover_render_existing_host:task_snapshot")
        Log.i(TAG, "render: callState=${payload.callState} coverClosed=${payload.isCoverClosed} thread=${Thread.currentThread().name}")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            active.renderPayload(payload)
        } else {
            active.runOnUiThread {
                active.renderPayload(payload)
            }
        }
        return true
    }

    fun markHostVisible(activity: CoverHostActivity) {
        // Compares by reference identity, so calls from a host that is no longer attached leave
        // the flag alone.
        if (activityRef?.get() !== activity) return
        hostVisible = true
        SmartWindowTrace.i(TAG, "cover_session_visible", "activity=${activity.hashCode()}")
    }

    fun markHostHidden(activity: CoverHostActivity) {
        if (activityRef?.get() !== activity) return
        hostVisible = false
        SmartWindowTrace.i(TAG, "cover_session_hidden", "activity=${activity.hashCode()}")
    }

    fun hasAttachedHost(): Boolean {
        return activityRef?.get() != null
    }

    fun isHostVisible(): Boolean {
        return hostVisible && activityRef?.get() != null
    }

    fun startAuxiliaryActivity(intent: Intent): Boolean {
        val active = activityRef?.get() ?: return false
        SmartWindowTrace.i(
            TAG,
            "cover_start_aux_activity",
            "activity=${active.hashCode()} target=${intent.component?.className.orEmpty()}"
        )
        AppTaskTrace.log(active, "cover_start_aux_activity:before_launch")
        Log.i(TAG, "startAuxiliaryActivity: thread=${Thread.currentThread().name}")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ActivityLaunchCompat.startActivityWithoutAnimation(active, intent)
        } else {
            active.runOnUiThread {
                ActivityLaunchCompat.startActivityWithoutAnimation(active, intent)
            }
        }
        return true
    }

    /**
     * Returns null when no host has attached, after detach, or once the activity has been
     * collected.
     */
    fun currentContext(): CoverHostActivity? = activityRef?.get()
}
