/*
 * Briefly shows a window that can appear over the lock screen and turn the screen on, then closes
 * itself. Callers build the launch intent with createIntent, which tags it with a source string.
 * onCreate sets the window flags, logs that source, and schedules its own finish.
 */
package com.brateza.app.core.overlay

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import com.brateza.app.core.debug.SmartWindowTrace

class CoverWakeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is attached, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        ActivityLaunchCompat.suppressPendingTransition(this)
        configureWakeWindow()
        // If the source extra is missing, it is logged as empty. The hash code tells separate
        // instances apart in the trace.
        SmartWindowTrace.i(
            TAG,
            "cover_wake_activity_onCreate",
            "source=${intent.getStringExtra(EXTRA_SOURCE).orEmpty()} activity=${hashCode()}"
        )
        // The activity finishes after 320 ms through a post on the decor view.
        // overridePendingTransition(0, 0) keeps the exit free of animation.
        window.decorView.postDelayed({
            finish()
            overridePendingTransition(0, 0)
        }, AUTO_FINISH_DELAY_MS)
    }

    private fun configureWakeWindow() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // From API 27 the activity methods handle lock-screen display and screen wake. Older
        // versions fall back to the turn-on window flag. FLAG_SHOW_WHEN_LOCKED and
        // FLAG_KEEP_SCREEN_ON are added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }

    companion object {
        private const val TAG = "CoverWakeActivity"
        private const val EXTRA_SOURCE = "extra_source"
        private const val AUTO_FINISH_DELAY_MS = 320L

        /**
         * NEW_TASK allows starting from a context that is not an Activity. CLEAR_TOP with
         * SINGLE_TOP reuses an instance already on top, and because onNewIntent is not overridden,
         * that relaunch logs nothing new and sets no new finish timer. EXCLUDE_FROM_RECENTS keeps
         * the activity off the recents list.
         */
        fun createIntent(context: Context, source: String): Intent =
            Intent(context, CoverWakeActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
                putExtra(EXTRA_SOURCE, source)
            }
    }
}
