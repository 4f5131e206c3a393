/*
 * Tracks whether the cover is closed and whether a PiP takeover is pending, and asks
 * PipTakeoverController to launch one when the cover host reports it is ready. onCoverStateChanged
 * updates the two flags from the cover and overlay state. onCoverHostReady reads pendingTakeover
 * and requests a takeover only while that flag is set. It clears the flag only after a launch
 * succeeds. Both methods read and write the same two fields, so the order of cover events and
 * host-ready calls decides whether a launch is attempted.
 */
package com.brateza.app.core.pip

import com.brateza.app.core.debug.SmartWindowTrace

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CoverPipTakeoverCoordinator @Inject constructor(
    private val pipTakeoverController: PipTakeoverController
) {
    private companion object {
        const val TAG = "CoverPipCoordinator"
    }

    /**
     * Set to true by any closed-cover event and cleared only when the cover opens, so the
     * first-close branch below runs once per closure.
     */
    private var lastCoverClosed = false
    private var pendingTakeover = false

    fun onCoverStateChanged(
        isCoverClosed: Boolean,
        overlayEnabled: Boolean
    ) {
        SmartWindowTrace.i(
            TAG,
            "cover_pip_takeover_state_changed",
            "isCoverClosed=$isCoverClosed overlayEnabled=$overlayEnabled lastCoverClosed=$lastCoverClosed pendingTakeover=$pendingTakeover"
        )
        // Opening the cover clears both flags, so the next close is treated as a new closure.
        if (!isCoverClosed) {
            resetPendingTakeover("cover_opened")
            return
        }
        // With the overlay off, the cover still counts as closed but any pending takeover is
        // dropped, so a later onCoverHostReady call skips the launch.
        if (!overlayEnabled) {
            lastCoverClosed = true
            pendingTakeover = false
            SmartWindowTrace.i(TAG, "cover_pip_takeover_disabled", "overlayEnabled=false")
            return
        }
        if (!lastCoverClosed) {
            // Closing the cover alone does not mark a pending takeover; no conflict is tracked here.
            lastCoverClosed = true
            SmartWindowTrace.i(
                TAG,
                "cover_pip_takeover_skip_untracked_conflict",
                "reason=cover_closed noTrackedConflict=true"
            )
        }
    }

    fun onCoverHostReady(trigger: String) {
        SmartWindowTrace.i(
            TAG,
            "cover_pip_takeover_host_ready",
            "trigger=$trigger pendingTakeover=$pendingTakeover lastCoverClosed=$lastCoverClosed"
        )
        if (!pendingTakeover) {
            SmartWindowTrace.i(
                TAG,
                "cover_pip_takeover_host_skip",
                "trigger=$trigger reason=no_pending_conflict"
            )
            return
        }
        val launched = pipTakeoverController.requestTakeoverFromCoverHost(
            "cover_host_ready_takeover",
            "",
            ""
        )
        SmartWindowTrace.i(
            TAG,
            "cover_pip_takeover_host_launch_result",
            "trigger=$trigger launched=$launched"
        )
        // A failed launch leaves pendingTakeover set, so the next onCoverHostReady call tries
        // again.
        if (launched) {
            pendingTakeover = false
            SmartWindowTrace.i(
                TAG,
                "cover_pip_takeover_pending_cleared",
                "trigger=$trigger launched=$launched"
            )
        }
    }

    private fun resetPendingTakeover(reason: String) {
        SmartWindowTrace.i(
            TAG,
            "cover_pip_takeover_reset",
            "reason=$reason pendingTakeover=$pendingTakeover lastCoverClosed=$lastCoverClosed"
        )
        pendingTakeover = false
        lastCoverClosed = false
    }
}
