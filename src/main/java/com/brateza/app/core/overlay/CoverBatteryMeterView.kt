/*
 * Draws a battery gauge on a Canvas from two fields. setState sets them, clamping the level, and
 * requests a redraw.
 */
package com.brateza.app.core.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * A small upright battery: outline, cap and a fill that rises with the level, green while
 * charging.
 */
class CoverBatteryMeterView(context: Context) : View(context) {
    private var level = 100
    private var charging = false
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()

    fun setState(level: Int, charging: Boolean) {
        // Clamping keeps the fill inside the body, so 130 draws as full and -5 as empty.
        this.level = level.coerceIn(0, 100)
        this.charging = charging
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Stroke and cap height scale with the view's size, so the icon keeps its proportions at
        // any layout size.
        val stroke = width * 0.12f
        val capHeight = height * 0.1f
        outlinePaint.strokeWidth = stroke
        fillPaint.color = Color.WHITE
        // The cap sits centred on top, a third of the body's width.
        rect.set(width / 3f, 0f, width * 2f / 3f, capHeight)
        canvas.drawRect(rect, fillPaint)
        rect.set(stroke / 2f, capHeight + stroke / 2f, width - stroke / 2f, height - stroke / 2f)
        canvas.drawRoundRect(rect, stroke, stroke, outlinePaint)
        val inner = stroke * 1.5f
        val bodyTop = capHeight + inner
        val bodyBottom = height - inner
        fillPaint.color = if (charging) Color.rgb(0x5A, 0xF1, 0xCA) else Color.WHITE
        // The fill's top rises from bodyBottom by level percent of the body. At 40×100 px, inner
        // is 7.2 and the body spans 17.2 to 92.8, so level 50 puts the top at 55.
        rect.set(inner, bodyBottom - (bodyBottom - bodyTop) * level / 100f, width - inner, bodyBottom)
        canvas.drawRect(rect, fillPaint)
    }
}
