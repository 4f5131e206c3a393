package com.brateza.app.core.pip

import android.content.Context
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.overlay.CoverHostSession
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Starts [PipTakeoverActivity] from the live cover host and knows whether a takeover activity is
 * up, so a second request while one runs starts nothing.
 */
@Singleton
class PipTakeoverController @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private var takeoverAttached = false

    /**
     * True when the cover host took the launch; false when a takeover is already up or no host is
     * attached.
     */
    fun requestTakeoverFromCoverHost(
        triggerReason: String,
        conflictingPackageName: String,
        conflictingWindowTitle: String
    ): Boolean {
        if (takeoverAttached) {
            SmartWindowTrace.i(TAG, "pip_takeover_request_skipped", "reason=$triggerReason cause=already_attached")
            return false
        }
        val launched = CoverHostSession.startAuxiliaryActivity(
            PipTakeoverActivity.createIntent(context, triggerReason, conflictingPackageName, conflictingWindowTitle)
        )
        SmartWindowTrace.i(TAG, "pip_takeover_requested", "reason=$triggerReason launched=$launched")
        return launched
    }

    fun onTakeoverAttached() {
        takeoverAttached = true
    }

    fun onTakeoverDetached() {
        takeoverAttached = false
    }

    private companion object {
        const val TAG = "PipTakeoverController"
    }
}
