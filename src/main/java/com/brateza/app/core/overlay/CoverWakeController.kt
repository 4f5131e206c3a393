/*
 * Wakes the device by launching CoverWakeActivity, but skips the launch when no PowerManager is
 * available, when the screen is already interactive, or when the last accepted wake was less than
 * 1500 ms ago. Each skip and each request is logged through SmartWindowTrace with the caller's
 * source tag. The launch is first passed to CoverHostSession.startAuxiliaryActivity, and a direct
 * start without animation is used only when that returns false.
 */
package com.brateza.app.core.overlay

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.os.SystemClock
import com.brateza.app.core.debug.SmartWindowTrace

object CoverWakeController {

    private const val TAG = "CoverWakeController"
    private const val MIN_WAKE_INTERVAL_MS = 1500L

    /**
     * This value is shared by every caller. Because it starts at 0, the first wake goes through
     * unless elapsedRealtime is itself under 1500 ms.
     */
    private var lastWakeElapsedRealtimeMs = 0L

    fun triggerSoftWake(
        context: Context,
        source: String,
    ) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (powerManager == null) {
            SmartWindowTrace.i(TAG, "cover_soft_wake_skipped", "source=$source reason=no_power_manager")
            return
        }

        if (powerManager.isInteractive) {
            SmartWindowTrace.i(TAG, "cover_soft_wake_skipped", "source=$source reason=already_interactive")
            return
        }

        val now = SystemClock.elapsedRealtime()
        // Example: a last wake at 10000 ms and now at 11200 ms gives 1200 < 1500, so the call is
        // skipped and the timestamp stays unchanged. The throttle window is counted from the last
        // accepted wake.
        if (now - lastWakeElapsedRealtimeMs < MIN_WAKE_INTERVAL_MS) {
            SmartWindowTrace.i(
                TAG,
                "cover_soft_wake_skipped",
                "source=$source reason=throttled elapsed=${now - lastWakeElapsedRealtimeMs}",
            )
            return
        }
        // The time is stored before launching, so any attempt that gets this far blocks further
        // wakes for 1500 ms.
        lastWakeElapsedRealtimeMs = now

        val intent = CoverWakeActivity.createIntent(context, source)
        val startedFromHost = CoverHostSession.startAuxiliaryActivity(intent)
        if (!startedFromHost) {
            ActivityLaunchCompat.startActivityWithoutAnimation(context, intent)
        }
        // interactive is read again here, so it shows the power state right after the launch
        // request.
        SmartWindowTrace.i(
            TAG,
            "cover_soft_wake_requested",
            "source=$source startedFromHost=$startedFromHost interactive=${powerManager.isInteractive}",
        )
    }
}
