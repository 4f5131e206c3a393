/*
 * A sealed event type whose only case is Completed.
 */
package com.brateza.app.feature.onboarding

sealed interface PermissionEvent {
    data object Completed : PermissionEvent
}
