/*
 * Top-level helpers for a cover (case lid) state tracker that reads magnetic, proximity and light
 * sensors. They cover sampling-rate choice, sensor classification and a proximity wake check. Most
 * of them take the caller's current state and return the next state, which the caller must store
 * and pass back on the next sample: the open-state light and magnetic baselines, and closed-cycle
 * tracking. Thresholds and pause rules come from CoverDetectionModePolicyResolver. Diagnostics go
 * to SmartWindowTrace, logcat and a capped newest-first list. A settings collector recomputes the
 * auto policy whenever remote settings change.
 */
package com.brateza.app.core.cover

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.util.Log

import com.brateza.app.core.cover.modes.CoverDetectionModePolicyResolver
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.debug.SmartWindowTrace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Magnetic (calibrated or uncalibrated) and proximity sensors are sampled at the fastest rate, and
 * every other type, such as light, at the normal rate. For example, a TYPE_LIGHT sensor falls into
 * the else branch and gets SENSOR_DELAY_NORMAL.
 */
fun resolveCoverSensorDelay(
    sensor: Sensor,
    diagnosticsFastSamplingEnabled: Boolean,
): Int {
    return when (sensor.type) {
        Sensor.TYPE_MAGNETIC_FIELD,
        Sensor.TYPE_PROXIMITY,
        Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
        -> SensorManager.SENSOR_DELAY_FASTEST
        else -> SensorManager.SENSOR_DELAY_NORMAL
    }
}

/**
 * A sensor counts as proximity-like if its type constant is TYPE_PROXIMITY, or if its string type
 * or name contains "proximity" in any letter case. The name and string-type checks catch vendor
 * sensors that report the reading under a different type.
 */
fun isProximityLikeSensor(sensor: Sensor): Boolean {
    val stringType = sensor.stringType
    val name = sensor.name
    return sensor.type == Sensor.TYPE_PROXIMITY ||
        stringType!!.contains("proximity", ignoreCase = true) ||
        name!!.contains("proximity", ignoreCase = true)
}

/**
 * Wraps the three axis readings in a MagneticAxisVector, passing each null axis through unchanged.
 */
fun currentMagneticAxisVector(
    x: Float?,
    y: Float?,
    z: Float?,
): MagneticAxisVector = MagneticAxisVector(x, y, z)

/**
 * True only on a near-to-far proximity transition while the cover is stably closed and the
 * proximity sensor is a wake-up sensor. A null sensor yields false, because the null-safe call
 * does not equal true. Example: stably closed, was near and now far gives true; if it is still
 * near, the result is false.
 */
fun shouldTriggerProximityWakeProbe(
    proximitySensor: Sensor?,
    wasProximityNear: Boolean,
    proximityNear: Boolean,
    isClosedStable: Boolean,
): Boolean {
    return proximitySensor?.isWakeUpSensor == true &&
        isClosedStable &&
        wasProximityNear &&
        !proximityNear
}

/**
 * Emits one cover-state snapshot twice under the tag CoverStateTracker: once as structured detail
 * to SmartWindowTrace, and once as a single logcat line. Threshold and baseline values are read
 * from the decision, and null readings print as "null".
 */
fun logCoverState(
    source: String,
    requestedModeServerValue: String,
    profileLabel: String,
    decision: CoverDecision,
    magneticClosed: Boolean,
    proximityNear: Boolean,
    hasFreshProximitySample: Boolean,
    lightLux: Float?,
    magneticFieldStrengthUt: Float?,
    magneticXUt: Float?,
    magneticYUt: Float?,
    magneticZUt: Float?,
    closedMagneticPeakUt: Float?,
    magneticCloseSuppressed: Boolean,
    magneticRearmReferenceUt: Float?,
    magneticRearmUnlockThresholdUt: Float?,
    openLightBaselineLux: Float?,
    isClosedStable: Boolean,
    pendingStableClosed: Boolean?,
) {
    // The trace detail also carries openLightBaselineLux and pendingStableClosed, which the logcat
    // message below does not include.
    val detail = buildString {
        append("source=").append(source)
        append(" requestedMode=").append(requestedModeServerValue)
        append(" profile=").append(profileLabel)
        append(" activeChain=").append(decision.activeChainLabel)
        append(" signalReason=").append(decision.signalReason)
        append(" magneticClosed=").append(magneticClosed)
        append(" proximityNear=").append(proximityNear)
        append(" hasFreshProximitySample=").append(hasFreshProximitySample)
        append(" lightLux=").append(lightLux)
        append(" magneticFieldStrengthUt=").append(magneticFieldStrengthUt)
        append(" magneticXUt=").append(magneticXUt)
        append(" magneticYUt=").append(magneticYUt)
        append(" magneticZUt=").append(magneticZUt)
        append(" magneticOpenBaselineUt=").append(decision.resolvedMagneticOpenBaselineUt)
        append(" magneticPeakUt=").append(closedMagneticPeakUt)
        append(" magneticCloseSuppressed=").append(magneticCloseSuppressed)
        append(" magneticRearmReferenceUt=").append(magneticRearmReferenceUt)
        append(" magneticRearmUnlockThresholdUt=").append(magneticRearmUnlockThresholdUt)
        append(" lightThresholdLux=").append(decision.resolvedLightClosedThresholdLux)
        append(" magneticThresholdUt=").append(decision.resolvedMagneticThresholdUt)
        append(" magneticReleaseThresholdUt=").append(decision.resolvedMagneticReleaseThresholdUt)
        append(" openLightBaselineLux=").append(openLightBaselineLux)
        append(" stableClosed=").append(isClosedStable)
        append(" pendingStableClosed=").append(pendingStableClosed)
    }
    SmartWindowTrace.i("CoverStateTracker", "cover_state_log", detail)
    Log.i(
        "CoverStateTracker",
        "source=$source requestedMode=$requestedModeServerValue profile=$profileLabel activeChain=${decision.activeChainLabel} signalReason=${decision.signalReason} magneticClosed=$magneticClosed proximityNear=$proximityNear hasFreshProximitySample=$hasFreshProximitySample lightLux=$lightLux magneticFieldStrengthUt=$magneticFieldStrengthUt magneticXUt=$magneticXUt magneticYUt=$magneticYUt magneticZUt=$magneticZUt magneticOpenBaseline=${decision.resolvedMagneticOpenBaselineUt} magneticPeak=$closedMagneticPeakUt magneticCloseSuppressed=$magneticCloseSuppressed magneticRearmReference=$magneticRearmReferenceUt magneticRearmUnlockThreshold=$magneticRearmUnlockThresholdUt lightThreshold=${decision.resolvedLightClosedThresholdLux} magneticThreshold=${decision.resolvedMagneticThresholdUt} magneticReleaseThreshold=${decision.resolvedMagneticReleaseThresholdUt} stableClosed=$isClosedStable",
    )
}

/**
 * Stamps the entry with both wall-clock time and elapsed realtime, so entries can be shown as
 * dates and still be ordered across clock changes. The constructor arguments are positional, so
 * their order must match CoverSensorDiagnosticEntry's parameter order. magneticClosed is taken
 * from the decision rather than from a parameter.
 */
fun buildCoverSensorDiagnosticEntry(
    source: String,
    sensorType: Int?,
    sensorName: String,
    sensorStringType: String?,
    rawValue: Float?,
    proximityNear: Boolean,
    lightLux: Float?,
    magneticFieldStrengthUt: Float?,
    magneticXUt: Float?,
    magneticYUt: Float?,
    magneticZUt: Float?,
    openLightBaselineLux: Float?,
    openMagneticBaselineUt: Float?,
    openMagneticMinimumUt: Float?,
    magneticClosedPeakUt: Float?,
    stableClosed: Boolean,
    pendingStableClosed: Boolean?,
    decision: CoverDecision,
): CoverSensorDiagnosticEntry {
    return CoverSensorDiagnosticEntry(
        System.currentTimeMillis(),
        SystemClock.elapsedRealtime(),
        source,
        sensorType,
        sensorName,
        sensorStringType,
        rawValue,
        proximityNear,
        decision.magneticClosed,
        lightLux,
        magneticFieldStrengthUt,
        magneticXUt,
        magneticYUt,
        magneticZUt,
        openLightBaselineLux,
        openMagneticBaselineUt,
        openMagneticMinimumUt,
        magneticClosedPeakUt,
        stableClosed,
        pendingStableClosed,
        decision.detectionLabel,
        decision.activeChainLabel,
        decision.signalReason,
        decision.resolvedLightClosedThresholdLux,
        decision.resolvedMagneticThresholdUt,
        decision.resolvedMagneticReleaseThresholdUt,
    )
}

/**
 * Example: with a 1000 ms window, a sample taken 800 ms ago is fresh and one taken 1200 ms ago is
 * not.
 */
fun hasFreshProximitySample(
    lastProximitySampleElapsedRealtimeMs: Long?,
    freshnessWindowMs: Long,
): Boolean {
    // A recorded timestamp above zero counts as a sample only while it is within the freshness
    // window; a null or non-positive timestamp means no sample has been seen.
    return lastProximitySampleElapsedRealtimeMs?.takeIf { it > 0L }
        ?.let { SystemClock.elapsedRealtime() - it <= freshnessWindowMs } == true
}

/**
 * Builds an entry and publishes a new list to the flow. Because a new list object is assigned
 * rather than changed in place, StateFlow collectors see the update.
 */
fun appendCoverDiagnosticEntry(
    diagnosticEntries: MutableStateFlow<List<CoverSensorDiagnosticEntry>>,
    source: String,
    sensorType: Int?,
    sensorName: String,
    sensorStringType: String?,
    rawValue: Float?,
    proximityNear: Boolean,
    lightLux: Float?,
    magneticFieldStrengthUt: Float?,
    magneticXUt: Float?,
    magneticYUt: Float?,
    magneticZUt: Float?,
    openLightBaselineLux: Float?,
    openMagneticBaselineUt: Float?,
    openMagneticMinimumUt: Float?,
    magneticClosedPeakUt: Float?,
    stableClosed: Boolean,
    pendingStableClosed: Boolean?,
    decision: CoverDecision,
) {
    val entry = buildCoverSensorDiagnosticEntry(
        source = source,
        sensorType = sensorType,
        sensorName = sensorName,
        sensorStringType = sensorStringType,
        rawValue = rawValue,
        proximityNear = proximityNear,
        lightLux = lightLux,
        magneticFieldStrengthUt = magneticFieldStrengthUt,
        magneticXUt = magneticXUt,
        magneticYUt = magneticYUt,
        magneticZUt = magneticZUt,
        openLightBaselineLux = openLightBaselineLux,
        openMagneticBaselineUt = openMagneticBaselineUt,
        openMagneticMinimumUt = openMagneticMinimumUt,
        magneticClosedPeakUt = magneticClosedPeakUt,
        stableClosed = stableClosed,
        pendingStableClosed = pendingStableClosed,
        decision = decision,
    )
    // Newest entry first, keeping at most 32 entries.
    diagnosticEntries.value = (listOf(entry) + diagnosticEntries.value).take(MAX_DIAGNOSTIC_ENTRY_COUNT)
}

/**
 * Returns the next open-state light baseline, which the caller must store. A missing lux reading
 * keeps the old baseline, and so does a pause requested by the policy, for example while the cover
 * looks closed. Otherwise the baseline is smoothed toward the new reading. The first reading, when
 * no baseline exists yet, becomes the baseline directly.
 */
fun resolveNextOpenLightBaseline(
    autoPolicy: CoverAutoPolicy,
    proximityNear: Boolean,
    lightLux: Float?,
    openLightBaselineLux: Float?,
    isClosedStable: Boolean,
    pendingStableClosed: Boolean?,
): Float? {
    lightLux ?: return openLightBaselineLux
    if (
        CoverDetectionModePolicyResolver.shouldPauseOpenLightBaselineSampling(
            policy = autoPolicy,
            proximityNear = proximityNear,
            lightLux = lightLux,
            openLightBaselineLux = openLightBaselineLux,
            isClosedStable = isClosedStable,
            pendingStableClosed = pendingStableClosed,
        )
    ) {
        return openLightBaselineLux
    }
    // Exponential smoothing of the open-state light baseline.
    return openLightBaselineLux?.times(OPEN_LIGHT_BASELINE_WEIGHT)?.plus(lightLux * (1f - OPEN_LIGHT_BASELINE_WEIGHT)) ?: lightLux
}

/**
 * Same update scheme as the light baseline, but it returns both the smoothed baseline and a
 * running minimum. A null field strength or a policy pause returns both values unchanged. The
 * minimum can only go down: a stored minimum of 30 µT and a reading of 25 µT give 25, while a
 * reading of 40 keeps 30.
 */
fun resolveNextOpenMagneticBaseline(
    autoPolicy: CoverAutoPolicy,
    magneticFieldStrengthUt: Float?,
    openMagneticBaselineUt: Float?,
    openMagneticMinimumUt: Float?,
    isClosedStable: Boolean,
    pendingStableClosed: Boolean?,
): OpenMagneticBaselineState {
    magneticFieldStrengthUt ?: return OpenMagneticBaselineState(
        baselineUt = openMagneticBaselineUt,
        minimumUt = openMagneticMinimumUt,
    )
    if (
        CoverDetectionModePolicyResolver.shouldPauseOpenMagneticBaselineSampling(
            policy = autoPolicy,
            magneticFieldStrengthUt = magneticFieldStrengthUt,
            openMagneticBaselineUt = openMagneticBaselineUt,
            isClosedStable = isClosedStable,
            pendingStableClosed = pendingStableClosed,
        )
    ) {
        return OpenMagneticBaselineState(
            baselineUt = openMagneticBaselineUt,
            minimumUt = openMagneticMinimumUt,
        )
    }
    // Exponential smoothing of the open-state magnetic baseline, tracking the lowest value seen.
    return OpenMagneticBaselineState(
        baselineUt = openMagneticBaselineUt?.times(OPEN_MAGNETIC_BASELINE_WEIGHT)?.plus((1f - OPEN_MAGNETIC_BASELINE_WEIGHT) * magneticFieldStrengthUt)
            ?: magneticFieldStrengthUt,
        minimumUt = openMagneticMinimumUt?.let { minOf(it, magneticFieldStrengthUt) }
            ?: magneticFieldStrengthUt,
    )
}

/**
 * Accumulates facts about the current closed cycle, meaning the cover is stably closed or a closed
 * state is pending. Outside a cycle the inputs are returned untouched, so resetting them is left
 * to the caller.
 */
fun resolveNextClosedCycleTracking(
    isClosedStable: Boolean,
    pendingStableClosed: Boolean?,
    magneticFieldStrengthUt: Float?,
    closedMagneticTriggerUt: Float?,
    closedMagneticPeakUt: Float?,
    closedCycleSawProximityNear: Boolean,
    proximityNear: Boolean,
    closedCycleSawLowLight: Boolean,
    currentLightDarkEnough: Boolean,
): ClosedCycleTrackingState {
    val inClosedCycle = isClosedStable || pendingStableClosed == true
    if (!inClosedCycle) {
        return ClosedCycleTrackingState(
            triggerUt = closedMagneticTriggerUt,
            peakUt = closedMagneticPeakUt,
            sawProximityNear = closedCycleSawProximityNear,
            sawLowLight = closedCycleSawLowLight,
        )
    }

    // The trigger is latched from the first non-null field reading of the cycle. The peak is the
    // running maximum, and both "saw" flags are sticky ORs. Example: a null trigger, a stored peak
    // of 120 and a reading of 80 give trigger 80 and peak 120. A null reading keeps the stored
    // peak.
    return ClosedCycleTrackingState(
        triggerUt = closedMagneticTriggerUt ?: magneticFieldStrengthUt,
        peakUt = magneticFieldStrengthUt?.let { current ->
            maxOf(closedMagneticPeakUt ?: current, current)
        } ?: closedMagneticPeakUt,
        sawProximityNear = closedCycleSawProximityNear || proximityNear,
        sawLowLight = closedCycleSawLowLight || currentLightDarkEnough,
    )
}

/**
 * A null lux reading is never dark. Otherwise the reading is compared, inclusively, with an arm
 * threshold that the resolver derives from the open light baseline.
 */
fun isCurrentLightDarkEnough(
    lightLux: Float?,
    openLightBaselineLux: Float?,
): Boolean {
    return lightLux != null &&
        lightLux <= CoverDetectionModePolicyResolver.resolveLightDarkArmThreshold(openLightBaselineLux)
}

/**
 * Always asks the resolver for the threshold that applies while the cover is open, whatever the
 * actual state. The result is therefore the field strength at which a close would be detected.
 */
fun resolveOpenMagneticCloseThreshold(
    autoPolicy: CoverAutoPolicy,
    openMagneticBaselineUt: Float?,
): Float? {
    return CoverDetectionModePolicyResolver.resolveMagneticThresholdForState(
        policy = autoPolicy,
        openMagneticBaselineUt = openMagneticBaselineUt,
        isClosedStable = false,
    )
}

/**
 * Decides whether a suppressed magnetic close may be armed again. That requires suppression to be
 * active, a field reading and an unlock threshold to be present, and the field to have fallen to
 * or below that threshold. Example: suppressed, with a reading of 40 µT and a threshold of 45 µT,
 * gives true; a reading of 50 gives false, and any null input gives false.
 */
fun shouldRearmMagneticClose(
    magneticCloseSuppressed: Boolean,
    magneticFieldStrengthUt: Float?,
    magneticRearmUnlockThresholdUt: Float?,
): Boolean {
    if (!magneticCloseSuppressed) {
        return false
    }
    if (magneticFieldStrengthUt == null) {
        return false
    }
    val unlockThreshold = magneticRearmUnlockThresholdUt ?: return false
    return magneticFieldStrengthUt <= unlockThreshold
}

/**
 * Starts a coroutine in the given scope that runs for as long as the scope lives. It recomputes
 * the auto policy from the remote mode and config on each settings emission, then reports all
 * three values to the callback.
 */
fun observeRemoteDetectionModeChanges(
    scope: CoroutineScope,
    settingsRepository: SettingsRepository,
    capabilities: CoverDetectionCapabilities,
    onPolicyChanged: (
        requestedMode: CoverDetectionMode,
        remoteConfig: CoverDetectionRemoteConfig,
        autoPolicy: CoverAutoPolicy,
    ) -> Unit,
) {
    scope.launch {
        // collectLatest cancels a still-running block when newer settings arrive, so only the
        // latest settings are guaranteed to reach onPolicyChanged.
        settingsRepository.appSettings.collectLatest { settings ->
            val requestedModeServerValue = settings.remoteFeatureSettings.coverDetectionMode
            val remoteConfig = settings.remoteFeatureSettings.coverDetectionConfig
            val autoPolicy = CoverDetectionModePolicyResolver.resolve(
                capabilities = capabilities,
                detectionMode = requestedModeServerValue,
                detectionConfig = remoteConfig,
            )
            onPolicyChanged(
                requestedModeServerValue,
                remoteConfig,
                autoPolicy,
            )
        }
    }
}
