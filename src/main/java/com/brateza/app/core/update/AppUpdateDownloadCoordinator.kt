/*
 * Tracks a flexible Play in-app update download, survives process restarts, and publishes its
 * progress as a StateFlow. The version being downloaded is saved in SharedPreferences. refresh
 * queries the update manager on an IO coroutine, caches the AppUpdateInfo and works out a stage
 * from it, while the registered install-state listener pushes live status changes.
 * performPrimaryAction picks the next step from the current state: report progress, finish a
 * downloaded update, or start a flow, falling back to the store page. The launcher's result code
 * must be passed to handleUpdateFlowResult so that state is updated and the manager is queried
 * again.
 */
package com.brateza.app.core.update

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.brateza.app.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A singleton keeps one listener registration and one state flow shared by every caller.
 */
@Singleton
class AppUpdateDownloadCoordinator @Inject constructor(
    @ApplicationContext private val appContext: Context,
) {
    private companion object {
        /**
         * This is the SharedPreferences file name; renaming it loses any version already tracked.
         */
        private const val PREFERENCE_NAME = "app_update_download_state"
        private const val KEY_TRACKED_DOWNLOAD_VERSION = "tracked_download_version"
    }

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(appContext)
    private val preferences: SharedPreferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    /**
     * A SupervisorJob means a failing refresh coroutine does not cancel later ones launched on
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val _state = MutableStateFlow(AppUpdateDownloadState())
    /**
     * The same options are used to check whether a flexible update is allowed and to start one, so
     * the check and the launch agree.
     */
    private val flexibleUpdateOptions = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()

    /**
     * Volatile because restoreTrackedDownloadState writes this field on an IO thread, while
     * startPlayUpdate reads and clears it on the caller's thread.
     */
    @Volatile
    private var latestAppUpdateInfo: AppUpdateInfo? = null

    val state: StateFlow<AppUpdateDownloadState> = _state.asStateFlow()

    /**
     * Labels each live status with the version read from preferences, so a status that arrives
     * when nothing is tracked is published with a blank version. Statuses not listed here, such as
     * UNKNOWN, leave the state unchanged.
     */
    private val installStateListener = InstallStateUpdatedListener { installState ->
        when (installState.installStatus()) {
            InstallStatus.PENDING,
            InstallStatus.DOWNLOADING,
            InstallStatus.DOWNLOADED,
            InstallStatus.INSTALLING,
            InstallStatus.FAILED,
            InstallStatus.CANCELED,
            -> updateState(
                version = readTrackedVersion(),
                stage = installStatusToStage(installState.installStatus()),
            )

            // A finished install removes the saved version and resets the state to Idle.
            InstallStatus.INSTALLED -> clearTrackedVersion()
        }
    }

    /**
     * The listener is registered first, and then the initial restore is started asynchronously, so
     * state is still the default Idle when the constructor returns.
     */
    init {
        appUpdateManager.registerListener(installStateListener)
        refresh()
    }

    /**
     * Returns at once; the state flow changes later, when the background query finishes.
     */
    fun refresh() {
        scope.launch {
            restoreTrackedDownloadState()
        }
    }

    /**
     * The stored stage is consulted only when the tracked version equals the trimmed requested
     * version. For example, with tracked "2.0" at Downloaded and info.version " 2.0 ", the update
     * is completed; with tracked "1.9", a new flow is started.
     */
    fun performPrimaryAction(
        info: AppVersionInfo,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
    ): AppUpdateActionResult {
        val version = info.version.trim()
        val currentState = state.value
        if (currentState.matches(version)) {
            return when (currentState.stage) {
                AppUpdateDownloadStage.Pending -> AppUpdateActionResult(
                    succeeded = true,
                    message = appContext.getString(R.string.version_check_message_download_in_progress),
                )

                // Asks Play to install the downloaded update.
                AppUpdateDownloadStage.Downloaded -> completeTrackedUpdate()
                AppUpdateDownloadStage.Idle,
                AppUpdateDownloadStage.Failed,
                -> startPlayUpdate(info, launcher)
            }
        }
        return startPlayUpdate(info, launcher)
    }

    /**
     * Skips the in-app flow and goes straight to the store listing.
     */
    fun openDownloadPage(info: AppVersionInfo): AppUpdateActionResult =
        if (openAppUpdateUrl(appContext, info)) {
            AppUpdateActionResult(succeeded = true)
        } else {
            AppUpdateActionResult(
                succeeded = false,
                message = appContext.getString(R.string.version_check_message_open_failed),
            )
        }

    /**
     * The refresh runs asynchronously, so the Failed stage set below can later be overwritten by
     * the stage read back from the update manager.
     */
    fun handleUpdateFlowResult(resultCode: Int): AppUpdateActionResult {
        refresh()
        return when (resultCode) {
            Activity.RESULT_OK -> AppUpdateActionResult(
                succeeded = true,
                message = appContext.getString(R.string.version_check_message_download_started),
            )

            // Keeps the tracked version but marks it Failed, so the next primary action for that
            // version starts a new flow.
            Activity.RESULT_CANCELED -> {
                updateState(
                    version = readTrackedVersion(),
                    stage = AppUpdateDownloadStage.Failed,
                )
                AppUpdateActionResult(
                    succeeded = false,
                    message = appContext.getString(R.string.version_check_message_package_missing),
                )
            }

            ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                updateState(
                    version = readTrackedVersion(),
                    stage = AppUpdateDownloadStage.Failed,
                )
                AppUpdateActionResult(
                    succeeded = false,
                    message = appContext.getString(R.string.version_check_message_download_failed),
                )
            }

            else -> AppUpdateActionResult(
                succeeded = false,
                message = appContext.getString(R.string.version_check_message_download_failed),
            )
        }
    }

    /**
     * Relies only on the info cached by the last refresh; if there is none, or a flexible update
     * is not allowed, the store page is opened instead.
     */
    private fun startPlayUpdate(
        info: AppVersionInfo,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
    ): AppUpdateActionResult {
        val appUpdateInfo = latestAppUpdateInfo
        if (appUpdateInfo != null && canStartFlexibleUpdate(appUpdateInfo)) {
            // Saved before launching so that listener events, and a later restore after a restart,
            // can be attributed to this version.
            saveTrackedVersion(info.version)
            // Only a thrown exception counts as failure here; the call's own return value is
            // discarded.
            val started = runCatching {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    launcher,
                    flexibleUpdateOptions,
                )
            }.isSuccess
            if (!started) {
                return if (openAppUpdateUrl(appContext, info)) {
                    AppUpdateActionResult(succeeded = true)
                } else {
                    AppUpdateActionResult(
                        succeeded = false,
                        message = appContext.getString(R.string.version_check_message_download_failed),
                    )
                }
            }
            // Cleared so that a second attempt before the next refresh opens the store page
            // instead of reusing this info.
            latestAppUpdateInfo = null
            updateState(info.version, AppUpdateDownloadStage.Pending)
            return AppUpdateActionResult(succeeded = true)
        }

        return if (openAppUpdateUrl(appContext, info)) {
            AppUpdateActionResult(succeeded = true)
        } else {
            AppUpdateActionResult(
                succeeded = false,
                message = appContext.getString(R.string.version_check_message_open_failed),
            )
        }
    }

    private fun completeTrackedUpdate(): AppUpdateActionResult =
        runCatching {
            appUpdateManager.completeUpdate()
            AppUpdateActionResult(succeeded = true)
        }.getOrElse {
            AppUpdateActionResult(
                succeeded = false,
                message = appContext.getString(R.string.version_check_message_install_failed),
            )
        }

    /**
     * Tasks.await blocks the thread, which is why this runs only from the IO scope; a failed query
     * leaves the cached info null.
     */
    private fun restoreTrackedDownloadState() {
        val trackedVersion = readTrackedVersion()
        val appUpdateInfo = runCatching {
            Tasks.await(appUpdateManager.appUpdateInfo)
        }.getOrNull()
        latestAppUpdateInfo = appUpdateInfo

        if (trackedVersion.isNotBlank()) {
            // The tracked download is stale once the installed version has caught up with it.
            if (!isRemoteAppVersionNewer("26.8.31.2", trackedVersion)) {
                // The early return keeps the Idle state that clearTrackedVersion has just
                // published.
                clearTrackedVersion()
                return
            }
        }

        val stage = resolveStage(appUpdateInfo)
        // With nothing tracked and no info available, the state resets to a blank Idle state.
        if (trackedVersion.isBlank() && stage == null) {
            updateState(version = "", stage = AppUpdateDownloadStage.Idle)
            return
        }
        // A stage may be published with a blank version, for example Downloaded with nothing
        // tracked. matches then returns false, so the primary action starts a new flow. A tracked
        // "3.1" with no info becomes Idle under "3.1".
        updateState(
            version = trackedVersion,
            stage = stage ?: AppUpdateDownloadStage.Idle,
        )
    }

    private fun canStartFlexibleUpdate(appUpdateInfo: AppUpdateInfo): Boolean =
        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.isUpdateTypeAllowed(flexibleUpdateOptions)

    /**
     * An update already started by the app counts as Pending, whatever its install status.
     */
    private fun resolveStage(appUpdateInfo: AppUpdateInfo?): AppUpdateDownloadStage? {
        appUpdateInfo ?: return null
        return when {
            appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                AppUpdateDownloadStage.Pending
            }
            else -> installStatusToStage(appUpdateInfo.installStatus())
        }
    }

    /**
     * INSTALLING counts as Pending; INSTALLED, UNKNOWN and any other code fall through to Idle.
     */
    private fun installStatusToStage(installStatus: Int): AppUpdateDownloadStage =
        when (installStatus) {
            InstallStatus.PENDING,
            InstallStatus.DOWNLOADING,
            InstallStatus.INSTALLING,
            -> AppUpdateDownloadStage.Pending

            InstallStatus.DOWNLOADED -> AppUpdateDownloadStage.Downloaded
            InstallStatus.FAILED,
            InstallStatus.CANCELED,
            -> AppUpdateDownloadStage.Failed

            else -> AppUpdateDownloadStage.Idle
        }

    private fun clearTrackedVersion() {
        // commit writes synchronously; this is reached from the listener or the IO scope.
        preferences.edit().remove(KEY_TRACKED_DOWNLOAD_VERSION).commit()
        updateState(version = "", stage = AppUpdateDownloadStage.Idle)
    }

    private fun saveTrackedVersion(version: String) {
        preferences.edit()
            .putString(KEY_TRACKED_DOWNLOAD_VERSION, version.trim())
            .commit()
    }

    /**
     * A missing value becomes "", and the value is trimmed so it compares equal to trimmed
     * requested versions.
     */
    private fun readTrackedVersion(): String =
        preferences.getString(KEY_TRACKED_DOWNLOAD_VERSION, "")
            .orEmpty()
            .trim()

    /**
     * Replaces the whole state; StateFlow skips emitting a value equal to the current one.
     */
    private fun updateState(version: String, stage: AppUpdateDownloadStage) {
        _state.value = AppUpdateDownloadState(
            trackedVersion = version,
            stage = stage,
        )
    }
}
