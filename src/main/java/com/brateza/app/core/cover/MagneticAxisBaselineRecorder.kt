/*
 * Learns a magnetic baseline for the cover's open state. While the cover is open, each sample is
 * folded into a temporary session that keeps the weakest field seen. Once the open stretch passes
 * the formal window check, that session becomes the persisted baseline and is saved to the store.
 * State changes start or stop the window timer, and samples taken while closed are ignored.
 * Callers read the effective getters, which prefer the persisted record over the session, and
 * requestRecapture clears both.
 */
package com.brateza.app.core.cover

import android.os.SystemClock
import com.brateza.app.core.data.MagneticAxisBaselineRecord
import com.brateza.app.core.data.MagneticAxisBaselineStore
import com.brateza.app.core.debug.SmartWindowTrace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class MagneticAxisBaselineRecorder(
    private val scope: CoroutineScope,
    private val baselineStore: MagneticAxisBaselineStore
) {
    /**
     * Mirrors the store's open baseline through the collector in init; it is also set directly on
     * persist and cleared on recapture.
     */
    private var persistedOpenBaseline: MagneticAxisBaselineRecord? = null
    /**
     * Candidate built from open samples before the first persist; null after a persist or while no
     * sample has had all three axes.
     */
    private var temporaryOpenSession: MagneticAxisBaselineSession? = null
    /**
     * Elapsed-realtime start of the current open stretch; null while closed or after a persist,
     * and maybePersistOpenBaseline returns early while it is null.
     */
    private var openFormalWindowStartedAtElapsedRealtimeMs: Long? = null

    init {
        scope.launch {
            // Each emission overwrites the in-memory copy, including with null when the store
            // holds no open baseline.
            baselineStore.baselines.collectLatest { snapshot ->
                persistedOpenBaseline = snapshot.openBaseline
            }
        }
    }

    fun onStableStateChanged(
        isClosed: Boolean,
        currentVector: MagneticAxisVector,
        magneticFieldStrengthUt: Float?,
        nowElapsedRealtimeMs: Long = SystemClock.elapsedRealtime()
    ) {
        // Closing only stops the timer and keeps the session, so the next open starts the formal
        // window from zero.
        if (isClosed) {
            // 重新张开后，重新开始新一轮 stable open 的累计判断。
            openFormalWindowStartedAtElapsedRealtimeMs = null
            return
        }

        openFormalWindowStartedAtElapsedRealtimeMs = nowElapsedRealtimeMs
        if (persistedOpenBaseline != null || temporaryOpenSession != null) {
            return
        }

        // create returns null when an axis is missing or no strength can be found; a later sample
        // then builds the session instead.
        val session = MagneticAxisBaselineSession.create(
            currentVector = currentVector,
            magneticFieldStrengthUt = magneticFieldStrengthUt
        )
        if (session != null) {
            temporaryOpenSession = session
        }
    }

    fun onStableMagneticSample(
        isClosedStable: Boolean,
        pendingStableClosed: Boolean?,
        currentVector: MagneticAxisVector,
        magneticFieldStrengthUt: Float?,
        formalBaselineCaptureMs: Long,
        nowElapsedRealtimeMs: Long = SystemClock.elapsedRealtime()
    ) {
        // stable close 期间完全不更新，避免把关窗阶段的磁场算进开窗归零基线。
        if (isClosedStable || pendingStableClosed == true) {
            return
        }

        // Starts the window for samples that arrive before any open state change has been
        // reported.
        if (openFormalWindowStartedAtElapsedRealtimeMs == null) {
            openFormalWindowStartedAtElapsedRealtimeMs = nowElapsedRealtimeMs
        }

        // Returns null once a baseline is persisted, which also drops any leftover session.
        temporaryOpenSession = updateOpenSession(
            currentVector = currentVector,
            magneticFieldStrengthUt = magneticFieldStrengthUt
        )
        maybePersistOpenBaseline(
            nowElapsedRealtimeMs = nowElapsedRealtimeMs,
            formalBaselineCaptureMs = formalBaselineCaptureMs
        )
    }

    fun requestRecapture(reason: String) {
        invalidateBaseline(reason = reason)
    }

    fun effectiveOpenBaselineVector(): MagneticAxisVector? {
        // The temporary session is used only until the first persist.
        persistedOpenBaseline?.toAxisVector()?.let { return it }
        return temporaryOpenSession?.baselineVector
    }

    fun effectiveOpenBaselineStrengthUt(): Float? {
        // Persisted strength is the vector magnitude, while a session's strength may be the field
        // strength reported with the sample.
        persistedOpenBaseline?.toAxisVector()?.magnitudeUt()?.let { return it }
        return temporaryOpenSession?.baselineStrengthUt
    }

    private fun updateOpenSession(
        currentVector: MagneticAxisVector,
        magneticFieldStrengthUt: Float?
    ): MagneticAxisBaselineSession? {
        if (persistedOpenBaseline != null) {
            return null
        }

        val existing = temporaryOpenSession
        val base = existing ?: MagneticAxisBaselineSession.create(
            currentVector = currentVector,
            magneticFieldStrengthUt = magneticFieldStrengthUt
        ) ?: return null
        return base.pickOpenCandidate(
            currentVector = currentVector,
            magneticFieldStrengthUt = magneticFieldStrengthUt
        )
    }

    private fun maybePersistOpenBaseline(
        nowElapsedRealtimeMs: Long,
        formalBaselineCaptureMs: Long
    ) {
        val session = temporaryOpenSession ?: return
        val startedAt = openFormalWindowStartedAtElapsedRealtimeMs ?: return
        if (persistedOpenBaseline != null) {
            return
        }
        // Until the window check passes, the session keeps updating with each sample.
        if (!hasReachedFormalWindow(startedAt, nowElapsedRealtimeMs, formalBaselineCaptureMs)) {
            return
        }

        val persistedRecord = session.toPersistedRecord()
        // Set in memory before the save in the scope runs, so getters see the baseline at once and
        // later calls return early while it is non-null.
        persistedOpenBaseline = persistedRecord
        temporaryOpenSession = null
        openFormalWindowStartedAtElapsedRealtimeMs = null
        scope.launch {
            baselineStore.saveOpenBaseline(persistedRecord)
        }
        SmartWindowTrace.i(
            "CoverStateTracker",
            "cover_magnetic_open_baseline_persisted",
            "xUt=${persistedRecord.xUt} yUt=${persistedRecord.yUt} zUt=${persistedRecord.zUt} capturedAt=${persistedRecord.capturedAtMillis}"
        )
    }

    private fun invalidateBaseline(reason: String) {
        // Memory is cleared at once, and the store clear then runs in the scope.
        persistedOpenBaseline = null
        temporaryOpenSession = null
        openFormalWindowStartedAtElapsedRealtimeMs = null
        scope.launch {
            baselineStore.clearBaseline()
        }
        SmartWindowTrace.i("CoverStateTracker", "cover_magnetic_open_baseline_reset", "reason=$reason")
    }
}

private data class MagneticAxisBaselineSession(
    val baselineVector: MagneticAxisVector,
    val baselineStrengthUt: Float
) {
    fun pickOpenCandidate(
        currentVector: MagneticAxisVector,
        magneticFieldStrengthUt: Float?
    ): MagneticAxisBaselineSession {
        // A sample missing any axis cannot replace the baseline, so the session's vector keeps all
        // three readings.
        if (currentVector.xUt == null || currentVector.yUt == null || currentVector.zUt == null) {
            return this
        }
        val currentStrength = magneticFieldStrengthUt ?: currentVector.magnitudeUt() ?: return this
        // Keeps the weakest field seen: with a 45 µT baseline, a 38 µT sample replaces it, while a
        // 45 or 50 µT sample is ignored.
        if (currentStrength >= baselineStrengthUt) {
            return this
        }
        return copy(
            baselineVector = currentVector,
            baselineStrengthUt = currentStrength
        )
    }

    fun toPersistedRecord(): MagneticAxisBaselineRecord {
        return MagneticAxisBaselineRecord(
            xUt = baselineVector.xUt ?: 0f,
            yUt = baselineVector.yUt ?: 0f,
            zUt = baselineVector.zUt ?: 0f,
            capturedAtMillis = System.currentTimeMillis()
        )
    }

    companion object {
        fun create(
            currentVector: MagneticAxisVector,
            magneticFieldStrengthUt: Float?
        ): MagneticAxisBaselineSession? {
            // 三轴都有读数时才建立基线
            if (currentVector.xUt == null || currentVector.yUt == null || currentVector.zUt == null) {
                return null
            }
            // A reported strength takes priority over the magnitude computed from the vector.
            val strength = magneticFieldStrengthUt ?: currentVector.magnitudeUt() ?: return null
            return MagneticAxisBaselineSession(
                baselineVector = currentVector,
                baselineStrengthUt = strength
            )
        }
    }
}
