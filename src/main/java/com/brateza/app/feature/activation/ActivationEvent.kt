package com.brateza.app.feature.activation

/**
 * One-off results of the activation view model for the screen.
 */
sealed interface ActivationEvent {
    data class Activated(val message: String) : ActivationEvent

    data class ShowError(val message: String) : ActivationEvent
}
