package com.brateza.app.feature.settings

import androidx.compose.ui.graphics.drawscope.DrawScope

// Draw callback for the single-curve trend chart; captures its size, data and colors.
internal class SettingsDiagnosticsTrendLambda10  constructor (val chartWidth: Float, val chartHeight: Float, val payload: SingleTrendPayload, val gridColor: Long, val axisColor: Long, val firstCurveColor: Long, val secondCurveColor: Long) : (DrawScope) -> Unit {
  /**
   * Arguments are forwarded in drawSingleTrend's order, where payload comes third, unlike the
   * magnetic axes callback.
   */
  override fun invoke(drawScope: DrawScope): Unit {
    drawSingleTrend(chartWidth, chartHeight, payload, gridColor, axisColor, firstCurveColor, secondCurveColor, drawScope)
  }

}
