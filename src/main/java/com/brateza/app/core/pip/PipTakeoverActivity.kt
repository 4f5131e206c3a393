/*
 * Shows a full-screen black activity that, once its first black frame is ready, asks the system
 * for a square picture-in-picture window and then finishes itself shortly after. onCreate paints
 * the window and task description black and installs PipBlackFrameView, whose first-frame callback
 * posts enterTakeoverPip after a short delay. A successful request schedules a long fallback
 * finish, which the PiP-mode callback replaces with a shorter one. All delayed work shares one
 * main-thread Handler, so scheduling a finish clears every pending callback. The injected
 * controller is notified of attach in onCreate and detach in onDestroy, and nearly every step logs
 * window and task state.
 */
package com.brateza.app.core.pip

import android.app.ActivityManager.TaskDescription
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

import androidx.activity.ComponentActivity

import com.brateza.app.core.debug.AppTaskTrace
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.overlay.ActivityLaunchCompat

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Hilt generates Hilt_PipTakeoverActivity as the base class that performs field injection, so
 * pipTakeoverController can be used once super.onCreate has returned.
 */
@AndroidEntryPoint(ComponentActivity::class)
class PipTakeoverActivity : Hilt_PipTakeoverActivity() {
    @Inject
    lateinit var pipTakeoverController: PipTakeoverController

    /**
     * Carries every delayed action on the main thread (PiP entry, finish, snapshots);
     * removeCallbacksAndMessages(null) on it drops all of them at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var blackFrameView: PipBlackFrameView
    /**
     * Makes sure PiP is requested at most once per instance, even if the first-frame callback
     * fires again.
     */
    private var pipRequested = false
    /**
     * One-shot flags so each draw listener logs only the first pass, although the listeners stay
     * registered.
     */
    private var decorPreDrawLogged = false
    private var decorFirstDrawLogged = false
    /**
     * Mirrors the colors last passed to setTaskDescription; they are read only for logging.
     */
    private var appliedTaskPrimaryColor: Int = Color.BLACK
    private var appliedTaskBackgroundColor: Int = Color.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        ActivityLaunchCompat.suppressPendingTransition(this)
        // The instance hash tags trace lines so separate launches can be told apart.
        val activityToken = hashCode()
        // Missing extras become empty strings, so the trace shows blanks instead of null.
        val triggerReason = intent.getStringExtra(EXTRA_TRIGGER_REASON).orEmpty()
        val conflictingPackage = intent.getStringExtra(EXTRA_CONFLICTING_PACKAGE).orEmpty()
        SmartWindowTrace.i(
            TAG,
            "pip_activity_onCreate",
            "activity=$activityToken reason=$triggerReason package=$conflictingPackage"
        )
        AppTaskTrace.log(this, "pip_activity_onCreate:task_snapshot")
        pipTakeoverController.onTakeoverAttached()
        // Runs before setContentView so the window, bars and task are already black when the first
        // frame is drawn.
        configureWindow()
        blackFrameView = PipBlackFrameView(this).apply {
            setOnFirstBlackFrameReady { requestTakeoverWhenBlackFrameReady() }
        }
        setContentView(blackFrameView)
        // Installed after setContentView because the listeners read blackFrameView, which is
        // lateinit.
        installVerboseWindowTracing()
        logWindowSnapshot("pip_activity_content_view_set")
    }

    override fun onStart() {
        super.onStart()
        ActivityLaunchCompat.suppressPendingTransition(this)
        SmartWindowTrace.i(TAG, "pip_activity_onStart", "activity=${hashCode()}")
        AppTaskTrace.log(this, "pip_activity_onStart:task_snapshot")
        logWindowSnapshot("pip_activity_onStart_state")
    }

    override fun onResume() {
        super.onResume()
        ActivityLaunchCompat.suppressPendingTransition(this)
        SmartWindowTrace.i(TAG, "pip_activity_onResume", "activity=${hashCode()}")
        AppTaskTrace.log(this, "pip_activity_onResume:task_snapshot")
        logWindowSnapshot("pip_activity_onResume_state")
    }

    override fun onPause() {
        SmartWindowTrace.i(TAG, "pip_activity_onPause", "activity=${hashCode()}")
        AppTaskTrace.log(this, "pip_activity_onPause:task_snapshot")
        logWindowSnapshot("pip_activity_onPause_state")
        // State is logged before super.onPause so the snapshot reflects the window before the
        // framework processes the pause.
        super.onPause()
    }

    override fun onStop() {
        SmartWindowTrace.i(TAG, "pip_activity_onStop", "activity=${hashCode()}")
        AppTaskTrace.log(this, "pip_activity_onStop:task_snapshot")
        logWindowSnapshot("pip_activity_onStop_state")
        super.onStop()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        ActivityLaunchCompat.suppressPendingTransition(this)
        SmartWindowTrace.i(
            TAG,
            "pip_activity_pip_mode_changed",
            "inPip=$isInPictureInPictureMode width=${window.decorView.width} height=${window.decorView.height}"
        )
        AppTaskTrace.log(this, "pip_activity_pip_mode_changed:task_snapshot")
        logWindowSnapshot("pip_activity_pip_mode_changed_state")
        Log.i(
            TAG,
            "onPictureInPictureModeChanged: inPip=$isInPictureInPictureMode package=${intent.getStringExtra(EXTRA_CONFLICTING_PACKAGE)}"
        )
        // Only entering PiP schedules a finish; because scheduleFinish clears the handler, this
        // 320 ms finish replaces the 1200 ms fallback set in enterTakeoverPip. Leaving PiP
        // schedules nothing.
        if (isInPictureInPictureMode) {
            scheduleFinish(FINISH_AFTER_PIP_ENTER_MS)
        }
    }

    /**
     * Only logs; PiP entry here is driven by the black-frame callback, not by the user leaving.
     */
    override fun onUserLeaveHint() {
        SmartWindowTrace.i(TAG, "pip_activity_onUserLeaveHint", "activity=${hashCode()}")
        AppTaskTrace.log(this, "pip_activity_onUserLeaveHint:task_snapshot")
        logWindowSnapshot("pip_activity_onUserLeaveHint_state")
        super.onUserLeaveHint()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ActivityLaunchCompat.suppressPendingTransition(this)
        SmartWindowTrace.i(TAG, "pip_activity_window_focus_changed", "hasFocus=$hasFocus")
        AppTaskTrace.log(this, "pip_activity_window_focus_changed:task_snapshot")
        logWindowSnapshot("pip_activity_window_focus_state")
    }

    override fun onDestroy() {
        SmartWindowTrace.i(
            TAG,
            "pip_activity_onDestroy",
            "activity=${hashCode()}"
        )
        AppTaskTrace.log(this, "pip_activity_onDestroy:task_snapshot")
        logWindowSnapshot("pip_activity_onDestroy_state")
        // Pending finish, PiP entry and snapshot callbacks are dropped before the controller is
        // detached, so none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        pipTakeoverController.onTakeoverDetached()
        super.onDestroy()
    }

    private fun requestTakeoverWhenBlackFrameReady() {
        if (pipRequested) return
        pipRequested = true
        // Size at the moment the frame is ready, used only for the log line.
        val width = blackFrameView.width
        val height = blackFrameView.height
        SmartWindowTrace.i(
            TAG,
            "pip_activity_black_frame_ready",
            "delay=${ENTER_PIP_DELAY_MS}ms width=$width height=$height"
        )
        AppTaskTrace.log(this, "pip_activity_black_frame_ready:task_snapshot")
        logWindowSnapshot("pip_activity_black_frame_ready_state")
        // PiP is requested 96 ms after the first black frame; the snapshot below is logged 16 ms
        // earlier, at 80 ms.
        handler.postDelayed({ enterTakeoverPip() }, ENTER_PIP_DELAY_MS)
        scheduleWindowSnapshot("pip_activity_before_enter_pip_state", ENTER_PIP_DELAY_MS - 16L)
    }

    private fun enterTakeoverPip() {
        val packageName = intent.getStringExtra(EXTRA_CONFLICTING_PACKAGE).orEmpty()
        // Computed at entry time rather than at readiness, so it uses the layout as it stands when
        // the request is made.
        val sourceRectHint = buildSquareSourceRectHint()
        SmartWindowTrace.i(
            TAG,
            "pip_activity_enter_pip_begin",
            "reason=${intent.getStringExtra(EXTRA_TRIGGER_REASON).orEmpty()} package=$packageName width=${window.decorView.width} height=${window.decorView.height} sourceRect=$sourceRectHint"
        )
        AppTaskTrace.log(this, "pip_activity_enter_pip_begin:task_snapshot")
        logWindowSnapshot("pip_activity_enter_pip_begin_state")
        // Any throwable from the PiP request becomes entered = false instead of crashing the
        // activity.
        val entered = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The black task description is reapplied just before the request on API levels O
                // and above, which take PictureInPictureParams; older levels use the no-argument
                // call.
                applyBlackTaskDescription()
                logTaskDescriptionState(
                    event = "pip_activity_task_description_reapplied"
                )
                enterPictureInPictureMode(buildPictureInPictureParams(sourceRectHint))
            } else {
                enterPictureInPictureMode()
            }
            true
        }.getOrElse { error ->
            SmartWindowTrace.e(
                TAG,
                "pip_activity_enter_pip_failed",
                error,
                "package=$packageName"
            )
            Log.e(TAG, "enterTakeoverPip: enter PiP failed", error)
            false
        }
        SmartWindowTrace.i(
            TAG,
            "pip_activity_enter_pip_result",
            "entered=$entered package=$packageName"
        )
        AppTaskTrace.log(this, "pip_activity_enter_pip_result:task_snapshot")
        logWindowSnapshot("pip_activity_enter_pip_result_state")
        Log.i(TAG, "enterTakeoverPip: entered=$entered package=$packageName")
        // A failed request finishes at once. A successful one sets a 1200 ms fallback finish; the
        // two snapshots are posted after scheduleFinish because it clears the handler and would
        // otherwise drop them.
        if (!entered) {
            finishTakeover()
        } else {
            scheduleFinish(FINISH_FALLBACK_MS)
            scheduleWindowSnapshot("pip_activity_after_enter_pip_request_state", 48L)
            scheduleWindowSnapshot("pip_activity_waiting_pip_callback_state", 180L)
        }
    }

    /**
     * Requests a 1:1 window from the given hint; on API S and above seamless resize is turned off.
     */
    private fun buildPictureInPictureParams(sourceRectHint: Rect): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(1, 1))
            .setSourceRectHint(sourceRectHint)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setSeamlessResizeEnabled(false)
        }
        return builder.build()
    }

    /**
     * Centers the largest square in the frame view; for 1080x2340 the side is 1080, left 0, top
     * (2340-1080)/2 = 630, giving Rect(0, 630, 1080, 1710). An unmeasured view (width or height 0)
     * yields a 1x1 rect at the origin.
     */
    private fun buildSquareSourceRectHint(): Rect {
        val width = blackFrameView.width
        val height = blackFrameView.height
        if (width <= 0 || height <= 0) {
            return Rect(0, 0, 1, 1)
        }
        val squareSize = minOf(width, height)
        val left = ((width - squareSize) / 2f).toInt()
        val top = ((height - squareSize) / 2f).toInt()
        return Rect(left, top, left + squareSize, top + squareSize)
    }

    private fun configureWindow() {
        SmartWindowTrace.i(
            TAG,
            "pip_activity_configure_window",
            "activity=${hashCode()}"
        )
        // Window background, decor view and both system bars are all set to black.
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        window.decorView.setBackgroundColor(Color.BLACK)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        // From API Q the system's contrast scrims over the bars are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API TIRAMISU the system is told not to use a screenshot of this activity in
            // Recents.
            setRecentsScreenshotEnabled(false)
        }
        applyBlackTaskDescription()
        logTaskDescriptionState(event = "pip_activity_task_description_applied")
    }

    /**
     * The fields are set before the description is built so the logged colors match what was
     * applied. From TIRAMISU the builder sets both colors; from O the constructor takes only the
     * primary color; below O only an empty label and no icon are passed.
     */
    private fun applyBlackTaskDescription() {
        appliedTaskPrimaryColor = Color.BLACK
        appliedTaskBackgroundColor = Color.BLACK
        val taskDescription = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                TaskDescription.Builder()
                    .setBackgroundColor(appliedTaskBackgroundColor)
                    .setPrimaryColor(appliedTaskPrimaryColor)
                    .setLabel("")
                    .build()
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                @Suppress("DEPRECATION")
                TaskDescription("", null, appliedTaskPrimaryColor)
            }

            else -> {
                @Suppress("DEPRECATION")
                TaskDescription("", null)
            }
        }
        setTaskDescription(taskDescription)
    }

    /**
     * The label is written as empty in the log because every branch of applyBlackTaskDescription
     * sets an empty label.
     */
    private fun logTaskDescriptionState(event: String) {
        SmartWindowTrace.i(
            TAG,
            event,
            "label= primaryColor=${appliedTaskPrimaryColor} backgroundColor=${appliedTaskBackgroundColor}"
        )
    }

    private fun scheduleFinish(delayMillis: Long) {
        SmartWindowTrace.i(
            TAG,
            "pip_activity_schedule_finish",
            "delay=${delayMillis}ms"
        )
        // Clears every pending callback, including a not-yet-run enterTakeoverPip and earlier
        // snapshots, so the most recent schedule wins.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ finishTakeover() }, delayMillis)
        // Logs 24 ms before the finish, e.g. 296 ms for a 320 ms delay; delays under 24 ms are
        // clamped to 0.
        scheduleWindowSnapshot("pip_activity_scheduled_finish_state", (delayMillis - 24L).coerceAtLeast(0L))
    }

    private fun finishTakeover() {
        SmartWindowTrace.i(
            TAG,
            "pip_activity_finish_takeover",
            "activity=${hashCode()}"
        )
        AppTaskTrace.log(this, "pip_activity_finish_takeover:task_snapshot")
        logWindowSnapshot("pip_activity_finish_takeover_state")
        finish()
        // Called right after finish so the exit runs without a transition animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Logs the decor and frame view state on the first pre-draw and first draw; onPreDraw returns
     * true so the frame is never cancelled.
     */
    private fun installVerboseWindowTracing() {
        val decorView = window.decorView
        decorView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (!decorPreDrawLogged) {
                        decorPreDrawLogged = true
                        SmartWindowTrace.i(
                            TAG,
                            "pip_activity_decor_pre_draw",
                            buildViewDetails("decor", decorView)
                        )
                        SmartWindowTrace.i(
                            TAG,
                            "pip_activity_black_frame_pre_draw",
                            buildViewDetails("blackFrame", blackFrameView)
                        )
                    }
                    return true
                }
            }
        )
        decorView.viewTreeObserver.addOnDrawListener {
            if (!decorFirstDrawLogged) {
                decorFirstDrawLogged = true
                SmartWindowTrace.i(
                    TAG,
                    "pip_activity_decor_first_draw",
                    buildViewDetails("decor", decorView)
                )
                SmartWindowTrace.i(
                    TAG,
                    "pip_activity_black_frame_first_draw",
                    buildViewDetails("blackFrame", blackFrameView)
                )
            }
        }
    }

    private fun scheduleWindowSnapshot(event: String, delayMillis: Long) {
        handler.postDelayed({ logWindowSnapshot(event) }, delayMillis)
    }

    private fun logWindowSnapshot(event: String) {
        // Snapshots are skipped until setContentView has created the frame view.
        if (!::blackFrameView.isInitialized) return
        val decorView = window.decorView
        SmartWindowTrace.i(TAG, event, buildWindowDetails(decorView, blackFrameView))
    }

    private fun buildWindowDetails(decorView: View, blackFrame: View): String {
        // Joins both views' details with the task id, PiP state, focus, window attribute flags,
        // dim and brightness, bar colors and the recorded task colors.
        val attrs = window.attributes
        return buildViewDetails("decor", decorView) + " | " +
            buildViewDetails("blackFrame", blackFrame) +
            " | taskId=$taskId" +
            " isInPip=${isInPictureInPictureMode}" +
            " hasWindowFocus=${window.decorView.hasWindowFocus()}" +
            " flags=${attrs.flags}" +
            " dimAmount=${attrs.dimAmount}" +
            " brightness=${attrs.screenBrightness}" +
            " statusBarColor=${window.statusBarColor}" +
            " navigationBarColor=${window.navigationBarColor}" +
            " taskPrimaryColor=${appliedTaskPrimaryColor}" +
            " taskBackgroundColor=${appliedTaskBackgroundColor}"
    }

    /**
     * Returns a single-line summary of size, attachment, visibility, alpha, position, elevation
     * and window focus under the given label.
     */
    private fun buildViewDetails(label: String, view: View): String {
        return "${label}(" +
            "width=${view.width}," +
            "height=${view.height}," +
            "attached=${view.isAttachedToWindow}," +
            "shown=${view.isShown}," +
            "visibility=${view.visibility}," +
            "alpha=${view.alpha}," +
            "x=${view.x}," +
            "y=${view.y}," +
            "z=${view.z}," +
            "focused=${view.hasWindowFocus()}" +
            ")"
    }

    companion object {
        private const val TAG = "PipTakeoverActivity"
        /**
         * The delays are all in milliseconds: wait after the first frame, finish after PiP entry,
         * and fallback finish after a successful request.
         */
        private const val ENTER_PIP_DELAY_MS = 96L
        private const val FINISH_AFTER_PIP_ENTER_MS = 320L
        private const val FINISH_FALLBACK_MS = 1_200L
        private const val EXTRA_TRIGGER_REASON = "extra_trigger_reason"
        private const val EXTRA_CONFLICTING_PACKAGE = "extra_conflicting_package"
        private const val EXTRA_CONFLICTING_WINDOW_TITLE = "extra_conflicting_window_title"

        /**
         * Builds the launch intent: SINGLE_TOP, EXCLUDE_FROM_RECENTS and NO_ANIMATION are added,
         * and the three strings are carried as extras; reason and package are read back in
         * onCreate and enterTakeoverPip.
         */
        fun createIntent(
            context: Context,
            triggerReason: String,
            conflictingPackageName: String,
            conflictingWindowTitle: String
        ): Intent {
            SmartWindowTrace.i(
                TAG,
                "pip_activity_create_intent",
                "reason=$triggerReason package=$conflictingPackageName title=$conflictingWindowTitle"
            )
            return Intent(context, PipTakeoverActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
                putExtra(EXTRA_TRIGGER_REASON, triggerReason)
                putExtra(EXTRA_CONFLICTING_PACKAGE, conflictingPackageName)
                putExtra(EXTRA_CONFLICTING_WINDOW_TITLE, conflictingWindowTitle)
            }
        }
    }
}
