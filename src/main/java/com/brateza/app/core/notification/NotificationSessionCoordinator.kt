/*
 * Watches the cover state and clears the stored notification session each time the cover opens
 * after being closed. start launches one long-lived collector on a background scope, and later
 * calls return at once.
 */
package com.brateza.app.core.notification

import com.brateza.app.core.cover.CoverStateTracker
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Singleton
class NotificationSessionCoordinator @Inject constructor(
    private val coverStateTracker: CoverStateTracker,
    private val notificationStateStore: NotificationStateStore
) {
    /**
     * The scope is never cancelled, so the collector runs for as long as this singleton lives.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var started = false

    fun start() {
        if (started) {
            return
        }
        started = true
        scope.launch {
            // This is null before the first emission, so a cover that starts open does not clear
            // anything. For example, the sequence open, closed, open clears the session once, at
            // the last open.
            var previousClosed: Boolean? = null
            // distinctUntilChanged drops repeated values, so after the first emission every new
            // value is the opposite of previousClosed.
            coverStateTracker.state
                .map { it.isClosed }
                .distinctUntilChanged()
                .collect { closed ->
                    // Clear the session when the cover goes from closed to open.
                    if (previousClosed == true && !closed) {
                        notificationStateStore.clearSession()
                    }
                    previousClosed = closed
                }
        }
    }
}
