/*
 * Holds app-wide diagnostics state as a single StateFlow, starting at false. Collectors get the
 * current value and every later change.
 */
package com.brateza.app.core.overlay

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class OverlaySuppressionStore @Inject constructor() {
    private val _diagnosticsActive = MutableStateFlow(false)
    val diagnosticsActive: StateFlow<Boolean> = _diagnosticsActive.asStateFlow()

    /**
     * The last call wins, and setting the value it already holds does not emit again.
     */
    fun setDiagnosticsActive(active: Boolean) {
        _diagnosticsActive.value = active
    }
}
