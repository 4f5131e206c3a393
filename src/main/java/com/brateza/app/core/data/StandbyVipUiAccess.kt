package com.brateza.app.core.data

// 待机界面 VIP 能力类型。
// 默认值全部为“权限放开”。
data class StandbyVipUiAccess(
    val uiEnabled: Boolean = true,
    val customBackgroundEnabled: Boolean = true,
    val timeFormatEnabled: Boolean = true,
    val secondTimeZoneEnabled: Boolean = true,
    val displayModes: List<StandbyDisplayMode> = StandbyDisplayMode.entries.toList(),
    val clockStyles: List<StandbyClockStyle> = StandbyClockStyle.entries.toList(),
    val analogStyles: List<StandbyAnalogStyle> = StandbyAnalogStyle.entries.toList(),
    val analogImageEnabled: Boolean = true,
    val editAnalogImageEnabled: Boolean = true,
)
