/*
 * Collects activation events and reacts only to Activated. It stores the event's message first and
 * then raises the celebration flag in the shared Compose states. Every other event is ignored.
 */
package com.brateza.app.feature.activation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ActivationEventCollector(
    private val successCelebrationMessage: MutableState<String>,
    private val showSuccessCelebration: MutableState<Boolean>,
) : FlowCollector<ActivationEvent> {
    override suspend fun emit(event: ActivationEvent) {
        if (event is ActivationEvent.Activated) {
            successCelebrationMessage.value = event.message
            showSuccessCelebration.value = true
        }
    }
}
