/*
 * Hosts the Compose UI and ties a resident service to the activity lifecycle. Each resume starts
 * the service with a reason tag. A real finish schedules a delayed restart as a fallback, and the
 * next onStart cancels any restart still pending.
 */
package com.brateza.app.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.brateza.app.core.resident.ResidentDebugStore
import com.brateza.app.core.resident.ResidentServiceStarter
import com.brateza.app.core.ui.SmartWindowTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SmartWindowTheme {
                SmartWindowApp()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Cancels a restart scheduled by an earlier finishing onStop, so it does not fire once the
        // activity is back.
        ResidentServiceStarter.cancelScheduledRestart(this)
    }

    override fun onResume() {
        super.onResume()
        ResidentServiceStarter.start(this, reason = "main_activity_resume")
    }

    override fun onStop() {
        // 配置变化导致的销毁不算任务结束。
        if (isFinishing && !isChangingConfigurations) {
            // After 1.5 seconds the restart fires unless onStart cancels it first; the same reason
            // is recorded in the debug store.
            ResidentServiceStarter.scheduleRestart(
                context = this,
                reason = TASK_FINISH_FALLBACK_REASON,
                delayMillis = TASK_FINISH_FALLBACK_DELAY_MS
            )
            ResidentDebugStore.recordScheduledRestart(this, reason = TASK_FINISH_FALLBACK_REASON)
        }
        super.onStop()
    }

    private companion object {
        private const val TASK_FINISH_FALLBACK_REASON = "main_activity_finishing"
        private const val TASK_FINISH_FALLBACK_DELAY_MS = 1_500L
    }
}
