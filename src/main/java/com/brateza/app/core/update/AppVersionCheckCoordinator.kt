/*
 * Runs the remote app-version check, throttled by the stored last-attempt time unless forced. The
 * coordinator passes a fixed current version and its injected services to executeAppVersionCheck.
 * That function reads the store's current state and decides whether to skip. It then records the
 * attempt, calls the activation service and saves a successful result. Dismissals are forwarded to
 * the store, and blank versions are dropped.
 */
package com.brateza.app.core.update

import com.brateza.app.core.activation.ActivationService
import com.brateza.app.core.activation.AppVersionCheckResult
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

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
        // A blank dismissal would read back the same as none, so it is skipped.
        if (version.isBlank()) return
        appUpdateStore.dismissVersion(version)
    }
}

suspend fun executeAppVersionCheck(
    force: Boolean,
    currentVersion: String,
    activationService: ActivationService,
    appUpdateStore: AppUpdateStore
): AppVersionCheckExecutionResult {
    val state = appUpdateStore.state.first()
    val now = System.currentTimeMillis()
    if (!force && !shouldCheckNow(state, now)) {
        return AppVersionCheckExecutionResult.Skipped
    }

    // The attempt is recorded before the network call, so a failed check still counts and the next
    // unforced check waits a full interval.
    appUpdateStore.recordCheckAttempt(now)
    // Only a success persists the release, and a failure leaves the previously saved release info
    // unchanged.
    return when (val result = activationService.fetchLatestAppVersion(currentVersion)) {
        is AppVersionCheckResult.Success -> {
            appUpdateStore.saveLatestVersionInfo(result.latestVersion)
            AppVersionCheckExecutionResult.Success(
                currentVersion = result.currentVersion,
                hasUpdate = result.hasUpdate || isRemoteAppVersionNewer(
                    currentVersion = currentVersion,
                    latestVersion = result.latestVersion.version
                ),
                latestVersion = result.latestVersion
            )
        }
        is AppVersionCheckResult.Failure -> {
            AppVersionCheckExecutionResult.Failure(
                message = result.message,
                isNetworkError = result.isNetworkError
            )
        }
    }
}

private fun shouldCheckNow(
    state: AppUpdateState,
    now: Long
): Boolean {
    // No recorded attempt means no check has run yet, so the check is due at once.
    val lastCheckAttempt = state.lastCheckAttemptAtMillis ?: return true
    // Because of >=, an elapsed time exactly equal to the interval already counts as due.
    return now - lastCheckAttempt >= APP_UPDATE_CHECK_INTERVAL_MILLIS
}
