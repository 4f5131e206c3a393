/*
 * Persists one "open" magnetic baseline as four separate preference entries and exposes it as a
 * stream. saveOpenBaseline writes x, y, z and the timestamp inside a single edit transaction. Each
 * DataStore emission is mapped through toMagneticAxisBaselinesSnapshot, which rebuilds the record
 * only when every entry is present. clearBaseline deletes the open keys together with a closed key
 * set.
 */
package com.brateza.app.core.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class MagneticAxisBaselineStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Re-emits whenever anything in the shared preferences store changes, not only the baseline
     * keys, so collectors can receive repeated equal snapshots.
     */
    val baselines: Flow<MagneticAxisBaselinesSnapshot> =
        dataStore.data.map { prefs -> prefs.toMagneticAxisBaselinesSnapshot() }

    suspend fun saveOpenBaseline(record: MagneticAxisBaselineRecord) {
        // One edit block makes the four writes land together, so readers never see a baseline this
        // method has only partly written.
        dataStore.edit { prefs ->
            prefs.putMagneticAxisBaseline(
                xKey = SettingsKeys.magneticOpenBaselineXUt,
                yKey = SettingsKeys.magneticOpenBaselineYUt,
                zKey = SettingsKeys.magneticOpenBaselineZUt,
                capturedAtKey = SettingsKeys.magneticOpenBaselineCapturedAtMillis,
                record = record,
            )
        }
    }

    suspend fun clearBaseline() {
        dataStore.edit { prefs ->
            prefs.remove(SettingsKeys.magneticOpenBaselineXUt)
            prefs.remove(SettingsKeys.magneticOpenBaselineYUt)
            prefs.remove(SettingsKeys.magneticOpenBaselineZUt)
            prefs.remove(SettingsKeys.magneticOpenBaselineCapturedAtMillis)
            // The closed-baseline keys are removed in the same transaction, so one call wipes both
            // sets.
            prefs.remove(SettingsKeys.magneticClosedBaselineXUt)
            prefs.remove(SettingsKeys.magneticClosedBaselineYUt)
            prefs.remove(SettingsKeys.magneticClosedBaselineZUt)
            prefs.remove(SettingsKeys.magneticClosedBaselineCapturedAtMillis)
        }
    }
}

private fun Preferences.toMagneticAxisBaselinesSnapshot(): MagneticAxisBaselinesSnapshot {
    return MagneticAxisBaselinesSnapshot(
        openBaseline = readMagneticAxisBaseline(
            xKey = SettingsKeys.magneticOpenBaselineXUt,
            yKey = SettingsKeys.magneticOpenBaselineYUt,
            zKey = SettingsKeys.magneticOpenBaselineZUt,
            capturedAtKey = SettingsKeys.magneticOpenBaselineCapturedAtMillis,
        ),
    )
}

// A baseline is only returned when all four values are stored.
private fun Preferences.readMagneticAxisBaseline(
    xKey: Preferences.Key<Float>,
    yKey: Preferences.Key<Float>,
    zKey: Preferences.Key<Float>,
    capturedAtKey: Preferences.Key<Long>,
): MagneticAxisBaselineRecord? {
    // Early returns stop at the first absent key; for example, a store holding x and y but no z
    // yields null without reading the timestamp.
    val x = this[xKey] ?: return null
    val y = this[yKey] ?: return null
    val z = this[zKey] ?: return null
    val capturedAt = this[capturedAtKey] ?: return null
    return MagneticAxisBaselineRecord(
        xUt = x,
        yUt = y,
        zUt = z,
        capturedAtMillis = capturedAt,
    )
}

private fun MutablePreferences.putMagneticAxisBaseline(
    xKey: Preferences.Key<Float>,
    yKey: Preferences.Key<Float>,
    zKey: Preferences.Key<Float>,
    capturedAtKey: Preferences.Key<Long>,
    record: MagneticAxisBaselineRecord,
) {
    // Overwrites any earlier values under these keys; the caller's edit block makes the four
    // writes atomic.
    this[xKey] = record.xUt
    this[yKey] = record.yUt
    this[zKey] = record.zUt
    this[capturedAtKey] = record.capturedAtMillis
}
