/*
 * Battery percentage and charging flag; defaults mean full, not charging.
 */
package com.brateza.app.core.device

data class BatterySnapshot(
    val level: Int = 100,
    val isCharging: Boolean = false,
)
