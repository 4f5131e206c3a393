/*
 * Keeps the latest notification in settings and in the shared timeline, and clears both, either
 * always or only when the effective notification setting is off. All three writers run their work
 * on one scope under one mutex, so a store and a clear never interleave and take effect in call
 * order. Each call reads the settings afresh with first() instead of caching them.
 */
package com.brateza.app.core.notification

import android.content.Context
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveNotificationEnabled
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class NotificationStateStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val notificationTimelineStore: NotificationTimelineStore,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls still run.
     * Each call returns at once and its work runs on IO, in the order of the calls: each takes
     * the mutex before its first suspension and holds it until done.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()

    fun persistLatest(appName: String, title: String, text: String, timestamp: Long) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
            val settings = settingsRepository.appSettings.first()
            // Returning from launch inside withLock still releases the mutex, because withLock
            // unlocks in a finally block. Nothing is stored while notifications are off.
            if (!settings.effectiveNotificationEnabled) return@launch
            // Settings are written before the timeline, so if updateLastNotification throws, the
            // timeline is left untouched.
            settingsRepository.updateLastNotification(
                appName,
                title,
                text,
                timestamp,
            )
            notificationTimelineStore.push(
                NotificationTimelineEntry(
                    appName = appName,
                    title = title,
                    text = text,
                    timestamp = timestamp,
                )
            )
        } }
    }

    fun clearIfDisabled() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
            val settings = settingsRepository.appSettings.first()
            // This call queues behind any earlier persistLatest call, so an entry that call stored
            // while notifications were enabled is still removed here.
            if (!settings.effectiveNotificationEnabled) {
                settingsRepository.clearLastNotification()
                notificationTimelineStore.clear()
            }
        } }
    }

    fun clearSession() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
            settingsRepository.clearLastNotification()
            notificationTimelineStore.clear()
        } }
    }

    fun hasAccess(): Boolean {
        return NotificationListenerAccessChecker.isGranted(context)
    }
}
