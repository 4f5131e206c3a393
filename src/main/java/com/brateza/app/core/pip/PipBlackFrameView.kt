/*
 * Paints itself solid black and calls a registered callback once, after its first frame has been
 * drawn. The lifecycle, size and visibility callbacks only log the view's current geometry and
 * state through SmartWindowTrace. onDraw also counts draws and logs only the first few. On the
 * first draw it posts the listener, so the listener runs after the draw pass rather than inside
 * it.
 */
package com.brateza.app.core.pip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.brateza.app.core.debug.SmartWindowTrace

class PipBlackFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private companion object {
        const val TAG = "PipBlackFrame"
        /**
         * Only draws up to this count are logged: the fifth and later onDraw calls produce no
         * pip_frame_draw trace.
         */
        const val MAX_VERBOSE_DRAW_COUNT = 4
    }

    private var drawCount = 0
    /**
     * Set on the first draw and never reset, so the callback fires at most once per view instance,
     * even if the view is detached and drawn again.
     */
    private var firstBlackFrameDispatched = false
    private var onFirstBlackFrameReady: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * A listener set after the posted dispatch has run is never called, because the dispatch
     * happens only once.
     */
    fun setOnFirstBlackFrameReady(listener: () -> Unit) {
        onFirstBlackFrameReady = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SmartWindowTrace.i(TAG, "pip_frame_attached", buildStateDetails("attached"))
    }

    override fun onDetachedFromWindow() {
        SmartWindowTrace.i(TAG, "pip_frame_detached", buildStateDetails("detached"))
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        SmartWindowTrace.i(
            TAG,
            "pip_frame_size_changed",
            "width=$w height=$h oldWidth=$oldw oldHeight=$oldh attached=$isAttachedToWindow"
        )
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        SmartWindowTrace.i(TAG, "pip_frame_window_visibility_changed", buildStateDetails("windowVisibility=$visibility"))
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        SmartWindowTrace.i(TAG, "pip_frame_visibility_aggregated", buildStateDetails("aggregatedVisible=$isVisible"))
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.BLACK)
        drawCount += 1
        if (drawCount <= MAX_VERBOSE_DRAW_COUNT) {
            SmartWindowTrace.i(TAG, "pip_frame_draw", buildStateDetails("drawCount=$drawCount"))
        }
        if (!firstBlackFrameDispatched) {
            firstBlackFrameDispatched = true
            SmartWindowTrace.i(TAG, "pip_frame_first_black_drawn", buildStateDetails("drawCount=$drawCount"))
            // The lambda reads onFirstBlackFrameReady when it runs, not at draw time, so a
            // listener set between the draw and the posted run is still called.
            post {
                onFirstBlackFrameReady?.invoke()
            }
        }
    }

    private fun buildStateDetails(prefix: String): String {
        return "$prefix width=$width height=$height alpha=$alpha attached=$isAttachedToWindow shown=$isShown visibility=$visibility x=$x y=$y"
    }
}
