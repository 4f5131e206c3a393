/*
 * Defines one-time guide signals; its only case, Completed, carries no data.
 */
package com.brateza.app.feature.onboarding

sealed interface GuideEvent {
    data object Completed : GuideEvent
}
