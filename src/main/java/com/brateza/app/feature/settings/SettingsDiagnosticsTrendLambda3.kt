package com.brateza.app.feature.settings

import androidx.compose.ui.graphics.drawscope.DrawScope

// Draw callback for the magnetic axes trend chart; captures its size, colors and data.
internal class SettingsDiagnosticsTrendLambda3  constructor (val chartWidth: Float, val chartHeight: Float, val gridColor: Long, val axisColor: Long, val firstCurveColor: Long, val secondCurveColor: Long, val payload: MagneticAxesTrendPayload) : (DrawScope) -> Unit {
  /**
   * Arguments are forwarded in drawMagneticAxesTrend's order, with payload last; captured values
   * are reused unchanged on every draw.
   */
  override fun invoke(drawScope: DrawScope): Unit {
    drawMagneticAxesTrend(chartWidth, chartHeight, gridColor, axisColor, firstCurveColor, secondCurveColor, payload, drawScope)
  }

}
