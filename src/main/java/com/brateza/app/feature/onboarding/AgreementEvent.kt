/*
 * Defines one-time agreement signals; its only case, Accepted, carries no data.
 */
package com.brateza.app.feature.onboarding

sealed interface AgreementEvent {
    data object Accepted : AgreementEvent
}
