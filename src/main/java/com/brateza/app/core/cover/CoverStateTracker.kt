/*
 * Decides whether a cover is closed over the device by combining proximity, ambient light and
 * magnetic field readings, and publishes the result as a StateFlow. Sensor callbacks and the
 * coroutines launched here all run on one handler thread, so they never interleave. Each sensor
 * event updates the raw readings, the open baselines, an axis trigger and per-cycle flags.
 * publishState then asks the active policy for a decision. A close or reopen signal starts a
 * debounce coroutine, and the stable state only changes if the signal still holds when the delay
 * ends. start must be called before any sensor data arrives, and remote mode changes swap the
 * policy at any time.
 */
package com.brateza.app.core.cover

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock

import com.brateza.app.core.cover.modes.CoverDetectionModePolicyResolver
import com.brateza.app.core.data.MagneticAxisBaselineStore
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.debug.CoverTraceCycle
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.overlay.CoverWakeController

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.Executor

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Hilt provides one shared instance. The instance is itself the listener for every sensor it
 * registers, so onSensorChanged receives proximity, light and magnetic events alike and tells them
 * apart by sensor type.
 */
@Singleton
class CoverStateTracker
@Inject
constructor(
    @ApplicationContext context: Context,
    settingsRepository: SettingsRepository,
    magneticAxisBaselineStore: MagneticAxisBaselineStore,
) : SensorEventListener {
    // Kept so the proximity wake probe in onSensorChanged can call CoverWakeController without
    // holding on to whatever context was injected.
    private val appContext = context.applicationContext
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    // The thread is started during construction so that its looper exists when the handler on the
    // next line is built.
    private val sensorThread = HandlerThread("CoverSensorThread").also(HandlerThread::start)
    private val sensorHandler = Handler(sensorThread.looper)
    // Wraps the sensor handler as a coroutine dispatcher, so debounce jobs and baseline recorder
    // work run on the same thread as onSensorChanged and see its fields without extra locking.
    private val sensorDispatcher = Executor { sensorHandler.post(it) }.asCoroutineDispatcher()
    // Each of these is null when the device has no such sensor; capabilities below record that
    // absence for policy resolution.
    private val proximitySensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    private val lightSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
    // Prefers the uncalibrated magnetometer and falls back to the calibrated one; null only when
    // neither exists.
    private val magneticSensor: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)
            ?: sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    // Built from the same three sensor references that get registered, so registration keys,
    // labels and probe statuses match the sensors that actually deliver events.
    private val probeRegistry: CoverSensorProbeRegistry =
        CoverSensorProbeRegistry(
            proximitySensor = proximitySensor,
            lightSensor = lightSensor,
            magneticSensor = magneticSensor,
        )
    // Fixed at construction. proximityMaxRange stays null without a proximity sensor, and missing
    // build strings become empty rather than null.
    private val capabilities: CoverDetectionCapabilities =
        CoverDetectionCapabilities(
            hasProximity = proximitySensor != null,
            hasLight = lightSensor != null,
            hasMagneticField = magneticSensor != null,
            proximityMaxRange = proximitySensor?.maximumRange,
            manufacturer = Build.MANUFACTURER.orEmpty(),
            model = Build.MODEL.orEmpty(),
        )
    // Stays at this default until the remote observer in init delivers a mode.
    private var requestedDetectionMode: CoverDetectionMode =
        CoverDetectionMode.PROXIMITY_LIGHT_FUSION
    private var detectionRemoteConfig: CoverDetectionRemoteConfig = CoverDetectionRemoteConfig()
    // Resolved once here from the default mode and an empty remote config; the init observer
    // replaces it whenever the remote inputs change.
    private var activePolicy: CoverAutoPolicy =
        CoverDetectionModePolicyResolver.resolve(
            capabilities = capabilities,
            detectionMode = requestedDetectionMode,
            detectionConfig = detectionRemoteConfig,
        )
    // The SupervisorJob keeps one failed child, such as a debounce job, from cancelling the scope.
    // Later launches still run. They run on the sensor thread, one at a time with sensor events.
    private val scope = CoroutineScope(SupervisorJob() + sensorDispatcher)
    // The running debounce coroutine. Non-null means a stable transition is pending, and that fact
    // is passed to the decision resolver as hasPendingTransition.
    private var transitionJob: Job? = null
    // Target of the pending transition, true for closing and false for opening; null whenever no
    // debounce is running.
    private var pendingStableClosed: Boolean? = null
    // Makes start run only once and tells the remote observer whether a full publish is meaningful
    // yet.
    private var started = false
    private var proximityNear = false
    // SystemClock.elapsedRealtime of the latest proximity event, null until the first one arrives;
    // it is compared against proximitySampleFreshnessMs to judge freshness.
    private var lastProximitySampleElapsedRealtimeMs: Long? = null
    private var lightLux: Float? = null
    // The latest magnetic axis readings; each is null until a magnetic event arrives or when that
    // event carries fewer values.
    private var magneticXUt: Float? = null
    private var magneticYUt: Float? = null
    private var magneticZUt: Float? = null
    private var magneticFieldStrengthUt: Float? = null
    // Copied from the latest decision on every publish and after a committed transition; it is
    // reported, not used as an input.
    private var magneticClosed: Boolean = false
    // The most recent axis-based magnetic trigger. A trigger is kept while it is within
    // magneticAxisTriggerHoldMs and dropped once it expires.
    private var magneticAxisTrigger: MagneticAxisTrigger? = null
    // Light level recorded while open, used to judge whether the current light is dark enough;
    // resolveNextOpenLightBaseline updates it on every event.
    private var openLightBaselineLux: Float? = null
    // Both this and the minimum below are always set to the recorder's effective open baseline
    // strength.
    private var openMagneticBaselineUt: Float? = null
    private var openMagneticMinimumUt: Float? = null
    // Filled only when markOpenStable suppresses magnetic close; cleared together by
    // clearMagneticCloseSuppression.
    private var magneticRearmReferenceUt: Float? = null
    private var magneticRearmUnlockThresholdUt: Float? = null
    // Field strength when the cover became stably closed, and the peak seen during that closed
    // cycle; both are reset when the cycle ends.
    private var closedMagneticTriggerUt: Float? = null
    private var closedMagneticPeakUt: Float? = null
    // Whether proximity near or low light was seen during the current closed cycle, accumulated by
    // resolveNextClosedCycleTracking.
    private var closedCycleSawProximityNear = false
    private var closedCycleSawLowLight = false
    // Set after a light- or proximity-driven reopen while the magnet still reads strong, and
    // cleared once shouldRearmMagneticClose agrees the field has fallen.
    private var magneticCloseSuppressed: Boolean = false
    // When on, resolveCoverSensorDelay may choose a faster rate; only the magnetic sensor is
    // re-registered when it changes.
    private var diagnosticsFastSamplingEnabled: Boolean = false
    // The committed, debounced cover state. It is the only value published as isClosed, and only
    // markClosedStable and markOpenStable change it.
    private var isClosedStable: Boolean = false
    // Shares the tracker's scope, so any work the recorder launches runs on the sensor thread and
    // ends with the scope.
    private val magneticBaselineRecorder =
        MagneticAxisBaselineRecorder(
            scope = scope,
            baselineStore = magneticAxisBaselineStore,
        )

    // Initial value before start; the idle label reflects the default policy's profile.
    private val _state =
        MutableStateFlow(
            CoverState(
                proximityNear = false,
                magneticClosed = false,
                isClosed = false,
                hasFreshProximitySample = false,
                lightLux = null,
                magneticFieldStrengthUt = null,
                magneticXUt = null,
                magneticYUt = null,
                magneticZUt = null,
                magneticOpenBaselineUt = null,
                magneticOpenMinimumUt = null,
                magneticClosedPeakUt = null,
                detectionLabel = buildCoverIdleDetectionLabel(activePolicy.profile),
                signalReason = "idle",
                cameraAssistSuggested = false,
            ),
        )
    val state: StateFlow<CoverState> = _state.asStateFlow()

    // Rolling diagnostic log that appendCoverDiagnosticEntry writes for each sensor event and each
    // changed publish; clearDiagnosticEntries empties it.
    private val _diagnosticEntries = MutableStateFlow<List<CoverSensorDiagnosticEntry>>(emptyList())
    val diagnosticEntries: StateFlow<List<CoverSensorDiagnosticEntry>> =
        _diagnosticEntries.asStateFlow()

    // One status per probed sensor, rebuilt by the registry on every sensor event.
    private val _probeStatuses = MutableStateFlow(probeRegistry.buildInitialStatuses())
    val probeStatuses: StateFlow<List<CoverProbeStatus>> = _probeStatuses.asStateFlow()

    init {
        // The callback receives the requested mode, the remote config and the policy resolved from
        // them. When all three equal the current ones it returns early, so repeated identical
        // emissions cause no trace and no republish.
        observeRemoteDetectionModeChanges(
            scope = scope,
            settingsRepository = settingsRepository,
            capabilities = capabilities,
        ) { requestedMode, nextDetectionConfig, nextPolicy ->
            if (requestedDetectionMode == requestedMode &&
                detectionRemoteConfig == nextDetectionConfig &&
                activePolicy == nextPolicy
            ) {
                return@observeRemoteDetectionModeChanges
            }
            requestedDetectionMode = requestedMode
            detectionRemoteConfig = nextDetectionConfig
            activePolicy = nextPolicy
            SmartWindowTrace.i(
                "CoverStateTracker",
                "cover_detection_mode_updated",
                "requestedMode=${requestedDetectionMode.serverValue} profile=${activePolicy.profileLabel} " +
                    "hasMagnetic=${capabilities.hasMagneticField} hasProximity=${capabilities.hasProximity} " +
                    "hasLight=${capabilities.hasLight}",
            )
            // Once started, a full publish re-runs the decision under the new policy, which can
            // start or cancel a debounce. Before start there are no readings, so only the idle
            // label is refreshed.
            if (started) {
                publishState()
            } else {
                _state.value =
                    _state.value.copy(
                        detectionLabel = buildCoverIdleDetectionLabel(activePolicy.profile),
                        signalReason = "idle",
                        cameraAssistSuggested = false,
                    )
            }
        }
    }

    // Only the diagnostic log is cleared; the cover state and probe statuses stay as they are.
    fun clearDiagnosticEntries() {
        _diagnosticEntries.value = emptyList()
    }

    // Registers the sensors and publishes the first state; a second call returns at once, so
    // sensors are never registered twice.
    fun start() {
        if (started) {
            return
        }
        started = true
        SmartWindowTrace.i(
            "CoverStateTracker",
            "cover_tracker_start",
            "profile=${activePolicy.profileLabel} requestedMode=${requestedDetectionMode.serverValue} " +
                "hasProximity=${capabilities.hasProximity} hasLight=${capabilities.hasLight} " +
                "hasMagnetic=${capabilities.hasMagneticField} " +
                "magneticEnabled=${magneticDetectionEnabled()} " +
                "proximityMaxRange=${capabilities.proximityMaxRange} " +
                "magneticSensorType=${magneticSensor?.type} " +
                "manufacturer=${capabilities.manufacturer} model=${capabilities.model} " +
                "probes=${probeRegistry.describeSensors()} " +
                "proximityWakeUp=${proximitySensor?.isWakeUpSensor} " +
                "lightWakeUp=${lightSensor?.isWakeUpSensor} " +
                "magneticWakeUp=${magneticSensor?.isWakeUpSensor}",
        )
        // Each part reads name:wakeUp. A missing sensor shows an empty name and the text null,
        // because a null Boolean is appended as null.
        SmartWindowTrace.i(
            "CoverStateTracker",
            "cover_sensor_wakeup_capabilities",
            buildString {
                append("proximity=")
                append(proximitySensor?.name.orEmpty())
                append(":")
                append(proximitySensor?.isWakeUpSensor)
                append(" light=")
                append(lightSensor?.name.orEmpty())
                append(":")
                append(lightSensor?.isWakeUpSensor)
                append(" magnetic=")
                append(magneticSensor?.name.orEmpty())
                append(":")
                append(magneticSensor?.isWakeUpSensor)
            },
        )
        // Deduplicates by the registry's registration key. If two roles resolved to the same
        // sensor, it is registered once and a single listener receives its events. The magnetic
        // sensor is included only when magnetic detection is enabled.
        val registeredSensorKeys = linkedSetOf<String>()
        listOf(proximitySensor, lightSensor, if (magneticDetectionEnabled()) magneticSensor else null)
            .filterNotNull()
            .forEach { sensor ->
                if (!registeredSensorKeys.add(probeRegistry.buildRegistrationKey(sensor))) {
                    return@forEach
                }
                // Passing sensorHandler delivers callbacks on the sensor thread, and the sampling
                // delay depends on the sensor and on the current fast-sampling flag.
                sensorManager.registerListener(
                    this,
                    sensor,
                    resolveCoverSensorDelay(
                        sensor = sensor,
                        diagnosticsFastSamplingEnabled = diagnosticsFastSamplingEnabled,
                    ),
                    sensorHandler,
                )
            }
        // Publishes immediately so the state carries the started policy's label and reason before
        // the first event arrives.
        publishState()
    }

    // Drops any pending transition, axis trigger, suppression, closed-cycle tracking and baseline
    // values, then asks the recorder to capture the open baseline again. isClosedStable is left
    // untouched, so a closed cover stays closed while the baseline is being rebuilt.
    fun requestMagneticBaselineRecapture() {
        transitionJob?.cancel()
        transitionJob = null
        pendingStableClosed = null
        magneticAxisTrigger = null
        clearMagneticCloseSuppression()
        resetClosedCycleTracking()
        openMagneticBaselineUt = null
        openMagneticMinimumUt = null
        closedMagneticPeakUt = null
        magneticBaselineRecorder.requestRecapture(
            reason = "remote_config_refresh",
        )
        publishState()
    }

    // Updates the readings for the event's sensor type, then refreshes the shared derived state
    // for every event: trigger expiry, probe statuses, light baseline, closed-cycle tracking and
    // magnetic rearm. It then logs, records a diagnostic entry and publishes.
    override fun onSensorChanged(event: SensorEvent) {
        // Captured before the proximity branch overwrites it, so the wake probe can compare the
        // earlier and later near states.
        val previousProximityNear = proximityNear
        // Null when the event carries no values; each branch below treats null as missing rather
        // than as zero.
        val sensorValue = event.values.firstOrNull()
        when (event.sensor.type) {
            Sensor.TYPE_PROXIMITY -> {
                // Near means a reading below the sensor's maximum range. With a range of 5, a
                // reading of 0 is near and a reading of 5 is far, and an empty event counts as
                // far. The registered sensor's range is used, with the event's own sensor as a
                // fallback.
                val previousSensor = proximitySensor ?: event.sensor
                proximityNear = sensorValue?.let { value ->
                    value < previousSensor.maximumRange
                } ?: false
                // Stamped for every proximity event, so the freshness check tracks event arrival
                // and not changes in the near value.
                lastProximitySampleElapsedRealtimeMs = SystemClock.elapsedRealtime()
                // The helper decides from the previous and current near values and the stable
                // state; when it agrees, a soft wake is requested.
                if (
                    shouldTriggerProximityWakeProbe(
                        proximitySensor = proximitySensor,
                        wasProximityNear = previousProximityNear,
                        proximityNear = proximityNear,
                        isClosedStable = isClosedStable,
                    )
                ) {
                    SmartWindowTrace.i(
                        "CoverStateTracker",
                        "cover_proximity_wake_probe",
                        "requestedMode=${requestedDetectionMode.serverValue} " +
                            "previousNear=$previousProximityNear " +
                            "proximityNear=$proximityNear " +
                            "stableClosed=$isClosedStable " +
                            "sensorWakeUp=${event.sensor.isWakeUpSensor}",
                    )
                    CoverWakeController.triggerSoftWake(
                        context = appContext,
                        source = "proximity_far_wake_probe",
                    )
                }
            }
            // Light has no derived state of its own here; its effect comes later through the light
            // baseline and darkness checks.
            Sensor.TYPE_LIGHT -> lightLux = sensorValue
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
                -> {
                // One timestamp serves the recorder, the trigger resolution and the expiry check,
                // so all of them agree on now.
                val now = SystemClock.elapsedRealtime()
                magneticXUt = event.values.getOrNull(0)
                magneticYUt = event.values.getOrNull(1)
                magneticZUt = event.values.getOrNull(2)
                // Strength is computed from the whole value array, separately from the three
                // individual axis readings stored above.
                magneticFieldStrengthUt =
                    CoverSensorMath.calculateMagneticFieldStrength(event.values)
                val magneticAxisVector =
                    currentMagneticAxisVector(
                        x = magneticXUt,
                        y = magneticYUt,
                        z = magneticZUt,
                    )
                // The recorder is given the stable and pending states, so it can decide whether
                // this sample belongs in the open baseline, together with the capture window from
                // remote config.
                magneticBaselineRecorder.onStableMagneticSample(
                    isClosedStable = isClosedStable,
                    pendingStableClosed = pendingStableClosed,
                    currentVector = magneticAxisVector,
                    magneticFieldStrengthUt = magneticFieldStrengthUt,
                    formalBaselineCaptureMs = detectionRemoteConfig.magneticFormalBaselineCaptureMs,
                    nowElapsedRealtimeMs = now,
                )
                // Baseline and minimum both follow the recorder on every magnetic event, even
                // before any stable transition.
                val openBaselineStrengthUt =
                    magneticBaselineRecorder.effectiveOpenBaselineStrengthUt()
                openMagneticBaselineUt = openBaselineStrengthUt
                openMagneticMinimumUt = openBaselineStrengthUt
                // With no pending transition, the trigger check looks for the opposite of the
                // stable state. For example, stable open with nothing pending gives true, so the
                // close threshold is used. With a pending transition, its own target is used.
                val pendingClosedState = pendingStableClosed ?: !isClosedStable
                // Compares the current vector with the recorder's open baseline vector and uses
                // the open or close threshold depending on the target.
                val resolvedMagneticAxisTrigger =
                    resolveMagneticAxisTrigger(
                        reference =
                            magneticBaselineRecorder.effectiveOpenBaselineVector(),
                        current = magneticAxisVector,
                        targetClosed = pendingClosedState,
                        openThresholdUt = detectionRemoteConfig.magneticOpenThresholdUt,
                        closeThresholdUt = detectionRemoteConfig.magneticCloseThresholdUt,
                        nowElapsedRealtimeMs = now,
                    )
                // A fresh trigger replaces the old one. Without a fresh one, the previous trigger
                // survives only while it is still active within the hold window at this timestamp.
                if (resolvedMagneticAxisTrigger != null) {
                    magneticAxisTrigger = resolvedMagneticAxisTrigger
                } else {
                    val currentTrigger = magneticAxisTrigger
                    if (
                        currentTrigger == null ||
                        !currentTrigger.isActive(
                            nowElapsedRealtimeMs = now,
                            holdMs = detectionRemoteConfig.magneticAxisTriggerHoldMs,
                        )
                    ) {
                        magneticAxisTrigger = null
                    }
                }
            }
            else -> Unit
        }
        // Runs for every sensor type, so an axis trigger also expires during proximity or light
        // events when no magnetic sample arrives. Here it is checked with the hold duration alone.
        val activeMagneticAxisTrigger = magneticAxisTrigger
        if (
            activeMagneticAxisTrigger == null ||
            !activeMagneticAxisTrigger.isActive(
                holdMs = detectionRemoteConfig.magneticAxisTriggerHoldMs,
            )
        ) {
            magneticAxisTrigger = null
        }
        // The registry receives the latest axis values even for non-magnetic events, so the
        // statuses reflect the whole current reading set.
        _probeStatuses.value = probeRegistry.updateStatuses(
            statuses = _probeStatuses.value,
            sensor = event.sensor,
            rawValue = sensorValue,
            magneticXUt = magneticXUt,
            magneticYUt = magneticYUt,
            magneticZUt = magneticZUt,
        )
        // The light baseline depends on the policy, on the proximity and light readings, and on
        // both the stable and pending state.
        openLightBaselineLux = resolveNextOpenLightBaseline(
            autoPolicy = activePolicy,
            proximityNear = proximityNear,
            lightLux = lightLux,
            openLightBaselineLux = openLightBaselineLux,
            isClosedStable = isClosedStable,
            pendingStableClosed = pendingStableClosed,
        )
        // Computed after the baseline update so darkness is judged against the newest baseline.
        val currentLightDarkEnough =
            isCurrentLightDarkEnough(
                lightLux = lightLux,
                openLightBaselineLux = openLightBaselineLux,
            )
        // Each call returns all four closed-cycle values, which are copied back as a group on the
        // following lines.
        val trackingState =
            resolveNextClosedCycleTracking(
                isClosedStable = isClosedStable,
                pendingStableClosed = pendingStableClosed,
                magneticFieldStrengthUt = magneticFieldStrengthUt,
                closedMagneticTriggerUt = closedMagneticTriggerUt,
                closedMagneticPeakUt = closedMagneticPeakUt,
                closedCycleSawProximityNear = closedCycleSawProximityNear,
                proximityNear = proximityNear,
                closedCycleSawLowLight = closedCycleSawLowLight,
                currentLightDarkEnough = currentLightDarkEnough,
            )
        closedMagneticTriggerUt = trackingState.triggerUt
        closedMagneticPeakUt = trackingState.peakUt
        closedCycleSawProximityNear = trackingState.sawProximityNear
        closedCycleSawLowLight = trackingState.sawLowLight
        // Clears suppression once the helper judges that the field has moved past the unlock
        // threshold; it returns no rearm while suppression is off.
        if (
            shouldRearmMagneticClose(
                magneticCloseSuppressed = magneticCloseSuppressed,
                magneticFieldStrengthUt = magneticFieldStrengthUt,
                magneticRearmUnlockThresholdUt = magneticRearmUnlockThresholdUt,
            )
        ) {
            clearMagneticCloseSuppression()
            SmartWindowTrace.i(
                "CoverStateTracker",
                "cover_magnetic_rearmed",
                "currentMagneticUt=$magneticFieldStrengthUt " +
                    "unlockThresholdUt=$magneticRearmUnlockThresholdUt " +
                    "openMagneticBaselineUt=$openMagneticBaselineUt",
            )
        }
        // This evaluation serves the trace and diagnostic entry. It can also change
        // magneticAxisTrigger, because resolveDecision stores the resolver's active trigger, and
        // publishState then evaluates again.
        val decision = resolveDecision(hasPendingTransition = transitionJob != null)
        SmartWindowTrace.i(
            "CoverStateTracker",
            "cover_sensor_changed",
            "sensorType=${event.sensor.type} sensorName=${event.sensor.name} " +
                "sensorStringType=${event.sensor.stringType} rawValue=$sensorValue " +
                "profile=${activePolicy.profileLabel} " +
                "requestedMode=${requestedDetectionMode.serverValue} " +
                "magneticClosed=$magneticClosed " +
                "proximityNear=$proximityNear " +
                "hasFreshProximitySample=${hasFreshProximitySample(lastProximitySampleElapsedRealtimeMs, detectionRemoteConfig.proximitySampleFreshnessMs)} " +
                "lightLux=$lightLux " +
                "magneticFieldStrengthUt=$magneticFieldStrengthUt " +
                "magneticXUt=$magneticXUt magneticYUt=$magneticYUt magneticZUt=$magneticZUt " +
                "magneticAxisTriggerTargetClosed=${magneticAxisTrigger?.targetClosed} " +
                "magneticAxisTriggerAxis=${magneticAxisTrigger?.axisLabel} " +
                "magneticAxisTriggerDeltaUt=${magneticAxisTrigger?.deltaUt} " +
                "openLightBaselineLux=$openLightBaselineLux " +
                "openMagneticBaselineUt=$openMagneticBaselineUt " +
                "openMagneticMinimumUt=$openMagneticMinimumUt " +
                "magneticPeakUt=$closedMagneticPeakUt " +
                "magneticCloseSuppressed=$magneticCloseSuppressed " +
                "magneticRearmUnlockThresholdUt=$magneticRearmUnlockThresholdUt " +
                "stableClosed=$isClosedStable " +
                "pendingStableClosed=$pendingStableClosed " +
                "lightThresholdLux=${decision.resolvedLightClosedThresholdLux} " +
                "magneticThresholdUt=${decision.resolvedMagneticThresholdUt} " +
                "magneticReleaseThresholdUt=${decision.resolvedMagneticReleaseThresholdUt}",
        )
        appendCoverDiagnosticEntry(
            diagnosticEntries = _diagnosticEntries,
            source = "sensor_changed",
            sensorType = event.sensor.type,
            sensorName = probeRegistry.resolveSensorLabel(event.sensor),
            sensorStringType = event.sensor.stringType,
            rawValue = sensorValue,
            proximityNear = proximityNear,
            lightLux = lightLux,
            magneticFieldStrengthUt = magneticFieldStrengthUt,
            magneticXUt = magneticXUt,
            magneticYUt = magneticYUt,
            magneticZUt = magneticZUt,
            openLightBaselineLux = openLightBaselineLux,
            openMagneticBaselineUt = openMagneticBaselineUt,
            openMagneticMinimumUt = openMagneticMinimumUt,
            magneticClosedPeakUt = closedMagneticPeakUt,
            stableClosed = isClosedStable,
            pendingStableClosed = pendingStableClosed,
            decision = decision,
        )
        // Publishing last lets the decision see every field updated above.
        publishState()
    }

    // Accuracy changes are ignored; decisions use only the values.
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit

    // Applies the flag to the magnetic sensor only. It returns early when nothing changes and,
    // without a magnetic sensor, before storing the flag. Otherwise the flag is stored even when
    // both rates match, and the sensor is re-registered only when the rate changes and tracking
    // has started.
    fun setDiagnosticsFastSamplingEnabled(enabled: Boolean) {
        val previousEnabled = diagnosticsFastSamplingEnabled
        if (previousEnabled == enabled) {
            return
        }

        val sensor = magneticSensor ?: return
        val previousDelay =
            resolveCoverSensorDelay(
                sensor = sensor,
                diagnosticsFastSamplingEnabled = previousEnabled,
            )
        val nextDelay =
            resolveCoverSensorDelay(
                sensor = sensor,
                diagnosticsFastSamplingEnabled = enabled,
            )
        diagnosticsFastSamplingEnabled = enabled
        if (previousDelay == nextDelay) {
            return
        }

        // The listener is removed and added again because registration fixes the sampling rate;
        // the same sensorHandler keeps callbacks on the sensor thread.
        if (started && magneticDetectionEnabled()) {
            sensorManager.unregisterListener(this, sensor)
            sensorManager.registerListener(
                this,
                sensor,
                resolveCoverSensorDelay(
                    sensor = sensor,
                    diagnosticsFastSamplingEnabled = diagnosticsFastSamplingEnabled,
                ),
                sensorHandler,
            )
            SmartWindowTrace.i(
                "CoverStateTracker",
                "cover_magnetic_sampling_updated",
                "enabled=$diagnosticsFastSamplingEnabled " +
                    "sensorType=${sensor.type} sensorName=${sensor.name}",
            )
        }
    }

    // Turns the current readings into a decision, starts or cancels the debounce, and emits a new
    // CoverState. Logging and the diagnostic entry happen only when the state differs from the
    // previous one.
    private fun publishState() {
        val decision = resolveDecision(hasPendingTransition = transitionJob != null)
        magneticClosed = decision.magneticClosed
        // A target exists only when the signal points away from the stable state: close while
        // open, or reopen while closed. Any other case yields null.
        val desiredStableClosed =
            when {
                !isClosedStable && decision.closeSignal -> true
                isClosedStable && decision.reopenSignal -> false
                else -> null
            }
        if (desiredStableClosed != null) {
            // Closing and reopening use separate stability windows from the active policy.
            val debounceMs =
                if (desiredStableClosed) {
                    activePolicy.closeStabilityMs
                } else {
                    activePolicy.openStabilityMs
                }
            // A job already aiming at the same target is left running, so repeated events do not
            // restart its timer. With a closeStabilityMs of 300, close signals at 0, 100 and 200
            // ms keep the job started at 0, which checks again at 300.
            if (pendingStableClosed != desiredStableClosed) {
                transitionJob?.cancel()
                pendingStableClosed = desiredStableClosed
                // Commit the stable transition only if the signal still holds after the debounce delay.
                transitionJob =
                    scope.launch {
                        delay(debounceMs)
                        // Resolved as still pending, matching the context in which the signal was
                        // first seen.
                        val latestDecision = resolveDecision(hasPendingTransition = true)
                        val confirmed =
                            if (desiredStableClosed) {
                                latestDecision.closeSignal
                            } else {
                                latestDecision.reopenSignal
                            }
                        // Also requires the stable state to differ, so a transition already
                        // committed is not applied a second time.
                        if (confirmed && isClosedStable != desiredStableClosed) {
                            if (desiredStableClosed) {
                                markClosedStable()
                            } else {
                                markOpenStable(latestDecision)
                            }
                            // Re-synced because the commit changed the stable state after the
                            // first decision was taken.
                            magneticClosed = latestDecision.magneticClosed
                            logCoverState(
                                source = "stable_transition",
                                requestedModeServerValue = requestedDetectionMode.serverValue,
                                profileLabel = activePolicy.profileLabel,
                                decision = latestDecision,
                                magneticClosed = magneticClosed,
                                proximityNear = proximityNear,
                                hasFreshProximitySample =
                                    hasFreshProximitySample(
                                        lastProximitySampleElapsedRealtimeMs =
                                            lastProximitySampleElapsedRealtimeMs,
                                        freshnessWindowMs =
                                            detectionRemoteConfig.proximitySampleFreshnessMs,
                                    ),
                                lightLux = lightLux,
                                magneticFieldStrengthUt = magneticFieldStrengthUt,
                                magneticXUt = magneticXUt,
                                magneticYUt = magneticYUt,
                                magneticZUt = magneticZUt,
                                closedMagneticPeakUt = closedMagneticPeakUt,
                                magneticCloseSuppressed = magneticCloseSuppressed,
                                magneticRearmReferenceUt = magneticRearmReferenceUt,
                                magneticRearmUnlockThresholdUt = magneticRearmUnlockThresholdUt,
                                openLightBaselineLux = openLightBaselineLux,
                                isClosedStable = isClosedStable,
                                pendingStableClosed = pendingStableClosed,
                            )
                            // The republish may cancel this job or start a new one while it is
                            // still running. Cancelling itself has no effect here, since no
                            // suspension point follows.
                            publishState()
                        }
                        // Cleared whether or not the transition was confirmed, unless the
                        // republish above started a newer job. The next publish
                        // starts a fresh debounce if the signal comes back.
                        if (transitionJob === coroutineContext[Job]) {
                            pendingStableClosed = null
                            transitionJob = null
                        }
                    }
            }
        } else {
            // No signal leaves nothing to debounce, so any pending transition is abandoned. While
            // open, the closed-cycle tracking is cleared as well, so a later close starts a fresh
            // cycle.
            transitionJob?.cancel()
            transitionJob = null
            pendingStableClosed = null
            if (!isClosedStable) {
                resetClosedCycleTracking()
            }
        }

        // isClosed comes only from the committed stable state, never from the raw decision.
        val nextState =
            CoverState(
                proximityNear = proximityNear,
                magneticClosed = magneticClosed,
                isClosed = isClosedStable,
                hasFreshProximitySample =
                    hasFreshProximitySample(
                        lastProximitySampleElapsedRealtimeMs = lastProximitySampleElapsedRealtimeMs,
                        freshnessWindowMs =
                            detectionRemoteConfig.proximitySampleFreshnessMs,
                    ),
                lightLux = lightLux,
                magneticFieldStrengthUt = magneticFieldStrengthUt,
                magneticXUt = magneticXUt,
                magneticYUt = magneticYUt,
                magneticZUt = magneticZUt,
                magneticOpenBaselineUt = openMagneticBaselineUt,
                magneticOpenMinimumUt = openMagneticMinimumUt,
                magneticClosedPeakUt = closedMagneticPeakUt,
                detectionLabel = decision.detectionLabel,
                signalReason = decision.signalReason,
                cameraAssistSuggested = decision.cameraAssistSuggested,
            )
        // Equal states end here, which keeps unchanged publishes out of the trace and the
        // diagnostic log.
        if (_state.value == nextState) {
            return
        }
        _state.value = nextState
        logCoverState(
            source = "publish",
            requestedModeServerValue = requestedDetectionMode.serverValue,
            profileLabel = activePolicy.profileLabel,
            decision = decision,
            magneticClosed = magneticClosed,
            proximityNear = proximityNear,
            hasFreshProximitySample =
                hasFreshProximitySample(
                    lastProximitySampleElapsedRealtimeMs = lastProximitySampleElapsedRealtimeMs,
                    freshnessWindowMs =
                        detectionRemoteConfig.proximitySampleFreshnessMs,
                ),
            lightLux = lightLux,
            magneticFieldStrengthUt = magneticFieldStrengthUt,
            magneticXUt = magneticXUt,
            magneticYUt = magneticYUt,
            magneticZUt = magneticZUt,
            closedMagneticPeakUt = closedMagneticPeakUt,
            magneticCloseSuppressed = magneticCloseSuppressed,
            magneticRearmReferenceUt = magneticRearmReferenceUt,
            magneticRearmUnlockThresholdUt = magneticRearmUnlockThresholdUt,
            openLightBaselineLux = openLightBaselineLux,
            isClosedStable = isClosedStable,
            pendingStableClosed = pendingStableClosed,
        )
        // Records the published values, with the light baseline and pending target added from
        // fields that the state itself does not contain.
        appendCoverDiagnosticEntry(
            diagnosticEntries = _diagnosticEntries,
            source = "state_publish",
            sensorType = null,
            sensorName = "state",
            sensorStringType = null,
            rawValue = null,
            proximityNear = nextState.proximityNear,
            lightLux = nextState.lightLux,
            magneticFieldStrengthUt = nextState.magneticFieldStrengthUt,
            magneticXUt = nextState.magneticXUt,
            magneticYUt = nextState.magneticYUt,
            magneticZUt = nextState.magneticZUt,
            openLightBaselineLux = openLightBaselineLux,
            openMagneticBaselineUt = nextState.magneticOpenBaselineUt,
            openMagneticMinimumUt = nextState.magneticOpenMinimumUt,
            magneticClosedPeakUt = nextState.magneticClosedPeakUt,
            stableClosed = nextState.isClosed,
            pendingStableClosed = pendingStableClosed,
            decision = decision,
        )
    }

    // Besides returning the decision, this stores the trigger the resolver considers still active,
    // so each call can clear an expired axis trigger.
    private fun resolveDecision(hasPendingTransition: Boolean): CoverDecision {
        val decisionResolution =
            resolveCoverDecision(
                activePolicy = activePolicy,
                detectionRemoteConfig = detectionRemoteConfig,
                isClosedStable = isClosedStable,
                hasPendingTransition = hasPendingTransition,
                magneticAxisTrigger = magneticAxisTrigger,
                proximityNear = proximityNear,
                lastProximitySampleElapsedRealtimeMs = lastProximitySampleElapsedRealtimeMs,
                lightLux = lightLux,
                openLightBaselineLux = openLightBaselineLux,
            )
        magneticAxisTrigger = decisionResolution.activeAxisTrigger
        return decisionResolution.decision
    }

    // Resets the flag together with both rearm values, so none of them is left over from an older
    // suppression.
    private fun clearMagneticCloseSuppression() {
        magneticCloseSuppressed = false
        magneticRearmReferenceUt = null
        magneticRearmUnlockThresholdUt = null
    }

    // Commits closed. It clears any suppression, records the field strength at the moment of
    // closing as the cycle's trigger, tells the recorder, and seeds the cycle flags from the
    // readings at commit time, so a cover closed in the dark starts with sawLowLight already set.
    private fun markClosedStable() {
        isClosedStable = true
        clearMagneticCloseSuppression()
        closedMagneticTriggerUt = magneticFieldStrengthUt
        magneticBaselineRecorder.onStableStateChanged(
            isClosed = true,
            currentVector =
                currentMagneticAxisVector(
                    x = magneticXUt,
                    y = magneticYUt,
                    z = magneticZUt,
                ),
            magneticFieldStrengthUt = magneticFieldStrengthUt,
        )
        val openBaselineStrengthUt = magneticBaselineRecorder.effectiveOpenBaselineStrengthUt()
        openMagneticMinimumUt = openBaselineStrengthUt
        openMagneticBaselineUt = openBaselineStrengthUt
        closedCycleSawProximityNear = proximityNear
        closedCycleSawLowLight =
            isCurrentLightDarkEnough(
                lightLux = lightLux,
                openLightBaselineLux = openLightBaselineLux,
            )
        CoverTraceCycle.markStableCoverState(
            isClosed = true,
            proximityNear = proximityNear,
            lightLux = lightLux,
        )
    }

    // Commits open. The close threshold comes from the baseline as it stood before the recorder is
    // told about the change. For example, with a threshold of 60, a current strength of 80 and a
    // release drop of 15, the unlock threshold is max(60, 65) = 65. It never falls below the
    // threshold.
    private fun markOpenStable(decision: CoverDecision) {
        isClosedStable = false
        val currentMagneticStrengthUt = magneticFieldStrengthUt
        val closeThresholdUt =
            resolveOpenMagneticCloseThreshold(
                autoPolicy = activePolicy,
                openMagneticBaselineUt = openMagneticBaselineUt,
            )
        // A reopen detected by light or proximity while the magnet still reads closed suppresses magnetic close until the field drops.
        if (
            decision.signalReason in setOf("light_recovery_reopen", "proximity_far_reopen") &&
            currentMagneticStrengthUt != null &&
            closeThresholdUt != null &&
            currentMagneticStrengthUt >= closeThresholdUt
        ) {
            // Suppression takes effect only for these two reopen reasons, and only when a strength
            // and a threshold are both known.
            magneticCloseSuppressed = true
            magneticRearmReferenceUt = currentMagneticStrengthUt
            magneticRearmUnlockThresholdUt =
                max(
                    closeThresholdUt,
                    currentMagneticStrengthUt - detectionRemoteConfig.magneticRearmReleaseDropUt,
                )
            SmartWindowTrace.i(
                "CoverStateTracker",
                "cover_magnetic_suppressed_after_reopen",
                "currentMagneticUt=$currentMagneticStrengthUt " +
                    "closeThresholdUt=$closeThresholdUt " +
                    "unlockThresholdUt=$magneticRearmUnlockThresholdUt " +
                    "openMagneticBaselineUt=$openMagneticBaselineUt",
            )
        } else {
            // Every other reopen clears suppression, so the magnet can close the cover again right
            // away.
            clearMagneticCloseSuppression()
        }
        // Told after the suppression decision, so the threshold above used the old baseline; the
        // new effective baseline is read back just below.
        magneticBaselineRecorder.onStableStateChanged(
            isClosed = false,
            currentVector =
                currentMagneticAxisVector(
                    x = magneticXUt,
                    y = magneticYUt,
                    z = magneticZUt,
                ),
            magneticFieldStrengthUt = magneticFieldStrengthUt,
        )
        val openBaselineStrengthUt = magneticBaselineRecorder.effectiveOpenBaselineStrengthUt()
        openMagneticMinimumUt = openBaselineStrengthUt
        openMagneticBaselineUt = openBaselineStrengthUt
        CoverTraceCycle.markStableCoverState(
            isClosed = false,
            proximityNear = proximityNear,
            lightLux = lightLux,
        )
        // Runs last, after the recorder and the trace have seen the state at the end of the closed
        // cycle.
        resetClosedCycleTracking()
    }

    // Clears only the per-cycle values; baselines and suppression are left alone.
    private fun resetClosedCycleTracking() {
        closedMagneticTriggerUt = null
        closedMagneticPeakUt = null
        closedCycleSawProximityNear = false
        closedCycleSawLowLight = false
    }

    // Follows only whether a magnetometer exists; neither the policy nor the remote config changes
    // it.
    private fun magneticDetectionEnabled(): Boolean = capabilities.hasMagneticField

}
