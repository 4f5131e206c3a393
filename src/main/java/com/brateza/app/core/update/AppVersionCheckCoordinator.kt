package com.brateza.app.core.update

import com.brateza.app.core.activation.ActivationService
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppVersionCheckCoordinator @Inject constructor(
    private val activationService: ActivationService,
    private val appUpdateStore: AppUpdateStore
) {
    suspend fun checkIfDue(force: Boolean): AppVersionCheckExecutionResult {
        return executeAppVersionCheck(
            force = force,
            currentVersion = "26.8.31.2",
            activationService = activationService,
            appUpdateStore = appUpdateStore
        )
    }

    suspend fun dismissVersion(version: String) {
        // Blank input is skipped so an earlier dismissal is not overwritten.
        if (version.isBlank()) return
        appUpdateStore.dismissVersion(version)
    }
}
