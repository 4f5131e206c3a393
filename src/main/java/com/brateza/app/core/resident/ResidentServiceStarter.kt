/*
 * Starts the resident CoreResidentService and schedules or cancels its restart through
 * AlarmManager, tagging every launch Intent with a reason extra. start, createRestartPendingIntent
 * and scheduleRestart all build the same Intent through createIntent, so extractReason can read
 * the reason back inside the service. The restart PendingIntent always uses one request code.
 * Scheduling again therefore replaces the pending alarm, and cancelScheduledRestart can find it
 * without knowing the reason it was scheduled with.
 */
package com.brateza.app.core.resident

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log

/**
 * 常驻服务启动与重启调度器：
 * - 统一构造 startForegroundService Intent；
 * - 通过 AlarmManager 调度后台保活重启任务。
 */
object ResidentServiceStarter {

    /**
     * Shared by every restart PendingIntent; together with the same target component it makes
     * scheduling and cancelling refer to one alarm slot.
     */
    private const val RESTART_REQUEST_CODE = 1001

    private const val EXTRA_START_REASON = "resident_start_reason"

    /**
     * 启动常驻服务。
     *
     * @param reason 启动原因（用于 logcat 排障）
     */
    fun start(context: Context, reason: String): Boolean {
        val intent = createIntent(context = context, reason = reason)
        // Any exception thrown while starting or recording is logged and turned into false.
        // recordStart runs only after the start call returned without throwing.
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                @Suppress("DEPRECATION")
                context.startService(intent)
            }
            ResidentDebugStore.recordStart(context, reason)
            true
        }.onFailure { throwable ->
            Log.w(TAG, "start failed, reason=$reason", throwable)
        }.getOrDefault(false)
    }

    /**
     * 创建“常驻服务”重启 PendingIntent。
     */
    fun createRestartPendingIntent(context: Context, reason: String): PendingIntent {
        val intent = createIntent(context = context, reason = reason)
        // FLAG_UPDATE_CURRENT puts the newest reason extra into an existing PendingIntent, and
        // FLAG_IMMUTABLE stops the receiving side from filling in or changing the Intent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(
                context,
                RESTART_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        } else {
            PendingIntent.getService(
                context,
                RESTART_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }

    /**
     * 调度后台保活重启任务。
     *
     * @param delayMillis 相对当前时刻延迟（ms）
     */
    fun scheduleRestart(context: Context, reason: String, delayMillis: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pendingIntent = createRestartPendingIntent(context = context, reason = reason)
        // This time is on the elapsed-realtime clock, which keeps counting during deep sleep. For
        // example, a 5000 ms delay fires 5 s of uptime after this call, whatever happens to the
        // wall clock.
        val triggerAtMillis = SystemClock.elapsedRealtime() + delayMillis
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && canUseExactAlarm(context, alarmManager)) {
            // Android 12+：可用时使用精确闹钟，否则退回可能被延后的 setAndAllowWhileIdle。
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtMillis,
                pendingIntent,
            )
        } else {
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtMillis,
                pendingIntent,
            )
        }
    }

    /**
     * Android 12+ 精确闹钟可用性检查：
     * - 优先走系统精确闹钟；
     * - 若未授予权限，退回“允许空闲期间执行但可能延后”语义；
     * - 白名单状态用于快速判定是否更可能走 exact/while-idle 获准路径。
     */
    private fun canUseExactAlarm(context: Context, alarmManager: AlarmManager): Boolean {
        // scheduleRestart already requires Android 12 before calling this, so this branch only
        // matters for a direct call on an older release, where exact alarms need no grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true
        }
        if (alarmManager.canScheduleExactAlarms()) {
            return true
        }
        // Without the exact-alarm grant, the result depends on whether the app is exempt from
        // battery optimizations; a missing PowerManager counts as not exempt.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            ?: return false
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * 取消已调度的重启任务。
     */
    fun cancelScheduledRestart(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // The reason given here does not affect matching, because PendingIntent lookup ignores
        // extras, so this resolves to the alarm set by scheduleRestart.
        val pendingIntent = createRestartPendingIntent(
            context = context,
            reason = "cancel_restart",
        )
        alarmManager.cancel(pendingIntent)
    }

    /**
     * 提取启动原因，便于日志归因。
     */
    fun extractReason(intent: Intent?): String = intent?.getStringExtra(EXTRA_START_REASON).orEmpty()

    /**
     * Every start and restart path targets CoreResidentService with the reason stored under
     * EXTRA_START_REASON.
     */
    private fun createIntent(context: Context, reason: String): Intent {
        return Intent(context, CoreResidentService::class.java).apply {
            putExtra(EXTRA_START_REASON, reason)
        }
    }

    private const val TAG = "ResidentServiceStarter"
}
