/*
 * Runs onCompleted only for a PermissionEvent.Completed event and ignores all others.
 */
package com.brateza.app.feature.onboarding

private suspend fun onPermissionEvent(event: PermissionEvent, onCompleted: () -> Unit) {
    if (event is PermissionEvent.Completed) {
        onCompleted()
    }
}
