/*
 * Exposes battery state as a cold Flow. Each collector registers its own battery-changed receiver,
 * gets the current state at once and then later broadcasts, and unregisters when collection ends.
 * Each intent is mapped to a 0..100 percentage and a charging flag, and repeated identical
 * snapshots are dropped.
 */
package com.brateza.app.core.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

@Singleton
class BatteryStateMonitor @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    val state: Flow<BatterySnapshot> = callbackFlow {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                trySend(intent.toSnapshot())
            }
        }
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the last broadcast, which is
        // emitted right away so collectors need not wait for a change.
        val initialIntent = context.registerReceiver(receiver, filter)
        if (initialIntent != null) {
            trySend(initialIntent.toSnapshot())
        }
        awaitClose {
            runCatching { context.unregisterReceiver(receiver) }
        }
    }.distinctUntilChanged()

    private fun Intent?.toSnapshot(): BatterySnapshot {
        if (this == null) {
            return BatterySnapshot()
        }
        val level = this.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)
        // Scale is floored at 1 to avoid division by zero.
        val scale = this.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        val status = this.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        // Example: level 45 on scale 50 gives 90; results are clamped to 0..100.
        val normalizedLevel = ((level * 100f) / scale).toInt().coerceIn(0, 100)
        // A full status also counts as charging.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
        return BatterySnapshot(
            level = normalizedLevel,
            isCharging = isCharging,
        )
    }
}
