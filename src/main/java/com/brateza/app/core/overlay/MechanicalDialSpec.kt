package com.brateza.app.core.overlay

/**
 * 机械时钟表盘当前视觉定义。
 */
data class MechanicalDialSpec(
    val plateSizeDp: Float,
    val plateOffsetXDp: Float,
    val plateOffsetYDp: Float,
    val topGearSizeDp: Float,
    val topGearOffsetXDp: Float,
    val topGearOffsetYDp: Float,
    val leftGearSizeDp: Float,
    val leftGearOffsetXDp: Float,
    val leftGearOffsetYDp: Float,
    val rightGearSizeDp: Float,
    val rightGearOffsetXDp: Float,
    val rightGearOffsetYDp: Float,
    val centerGearSizeDp: Float,
    val centerGearOffsetXDp: Float,
    val centerGearOffsetYDp: Float,
    val balanceWheelSizeDp: Float,
    val balanceWheelOffsetXDp: Float,
    val balanceWheelOffsetYDp: Float,
    val hourHandLengthRatio: Float,
    val hourHandBackLengthRatio: Float,
    val hourHandWidthDp: Float,
    val minuteHandLengthRatio: Float,
    val minuteHandBackLengthRatio: Float,
    val minuteHandWidthDp: Float,
    val secondHandLengthRatio: Float,
    val secondHandWidthDp: Float,
    val ringOption: Int,
    val hourHandColor: Int,
    val minuteHandColor: Int,
    val secondHandColor: Int,
    val capColor: Int
)
