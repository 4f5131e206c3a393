/*
 * Tracks the proximity, light and magnetic sensors used by the cover probe and turns them into
 * rows of CoverProbeStatus. The constructor binds each sensor that is present to a fixed label.
 * buildInitialStatuses builds the starting list from the templates. updateStatuses returns a new
 * list in which the row matching a reading is replaced, and rows are matched by label, so the
 * labels from resolveProbeLabel must equal the template labels. The class holds no mutable state:
 * callers keep the list and pass it back with each reading.
 */
package com.brateza.app.core.cover

import android.hardware.Sensor

internal class CoverSensorProbeRegistry(
    proximitySensor: Sensor?,
    lightSensor: Sensor?,
    magneticSensor: Sensor?
) {
    /**
     * Holds only the sensors the device provided, in proximity, light, magnetic order. A null
     * argument drops its binding, so describeSensors and the template lookup treat that sensor as
     * absent.
     */
    private val probeSensors = listOfNotNull(
        proximitySensor?.let { ProbeSensorBinding(PROBE_LABEL_PROXIMITY, it) },
        lightSensor?.let { ProbeSensorBinding(PROBE_LABEL_LIGHT, it) },
        magneticSensor?.let { ProbeSensorBinding(PROBE_LABEL_MAGNETIC, it) }
    )

    /**
     * Joins the labels with Kotlin's default ", " separator, e.g. "Proximity Sensor, Magnetic
     * Sensor", and returns an empty string when no sensor was supplied.
     */
    fun describeSensors(): String {
        return probeSensors.joinToString { it.label }
    }

    fun buildInitialStatuses(): List<CoverProbeStatus> {
        // Always yields one status per template, in template order. A sensor missing on the device
        // still gets a row, with available = false.
        val discoveredTemplates = PROBE_SENSOR_TEMPLATES.map { template ->
            val runtimeSensor = probeSensors.firstOrNull { it.label == template.label }?.sensor
            CoverProbeStatus(
                label = template.label,
                sensorStringType = runtimeSensor?.stringType ?: template.sensorStringType,
                sensorName = runtimeSensor?.name ?: "",
                available = runtimeSensor != null,
                sensorType = runtimeSensor?.type
            )
        }
        val extraSensors = probeSensors.filter { binding ->
            PROBE_SENSOR_TEMPLATES.none { template -> template.label == binding.label }
        }.map { binding ->
            CoverProbeStatus(
                label = binding.label,
                sensorStringType = binding.sensor.stringType,
                sensorName = binding.sensor.name,
                available = true,
                sensorType = binding.sensor.type
            )
        }
        return discoveredTemplates + extraSensors
    }

    /**
     * Each call returns a new list in which only the row whose label equals the sensor's resolved
     * label is replaced and stamped with the current wall-clock time. A sensor of another type
     * resolves to its name, so unless a row carries that name the list comes back unchanged.
     */
    fun updateStatuses(
        statuses: List<CoverProbeStatus>,
        sensor: Sensor,
        rawValue: Float?,
        magneticXUt: Float? = null,
        magneticYUt: Float? = null,
        magneticZUt: Float? = null
    ): List<CoverProbeStatus> {
        val label = resolveProbeLabel(sensor)
        // Magnetic readings carry three axes instead of one value, so lastValue is cleared for
        // them and the axis fields are cleared for every other sensor, which keeps data of the
        // other shape out of the row.
        val isMagneticSensor =
            sensor.type == Sensor.TYPE_MAGNETIC_FIELD || sensor.type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED
        return statuses.map { status ->
            if (status.label != label) return@map status
            status.copy(
                sensorStringType = sensor.stringType.ifBlank { status.sensorStringType },
                sensorName = sensor.name,
                available = true,
                sensorType = sensor.type,
                lastValue = if (isMagneticSensor) null else rawValue,
                magneticXUt = if (isMagneticSensor) magneticXUt else null,
                magneticYUt = if (isMagneticSensor) magneticYUt else null,
                magneticZUt = if (isMagneticSensor) magneticZUt else null,
                lastTimestamp = System.currentTimeMillis()
            )
        }
    }

    /**
     * Matches by Sensor equality against the constructor's bindings, while updateStatuses matches
     * by type. An unbound sensor with a blank name and type 42 yields "sensor-42".
     */
    fun resolveSensorLabel(sensor: Sensor): String {
        probeSensors.firstOrNull { it.sensor == sensor }?.label?.let { return it }
        return sensor.name.ifBlank { "sensor-${sensor.type}" }
    }

    /**
     * Joins type number, string type and name with colons, so two sensors of the same type but
     * with different names get different keys.
     */
    fun buildRegistrationKey(sensor: Sensor): String {
        return "${sensor.type}:${sensor.stringType}:${sensor.name}"
    }

    private fun resolveProbeLabel(sensor: Sensor): String {
        // Both magnetic types map to one label, so calibrated and uncalibrated readings update the
        // same row.
        return when (sensor.type) {
            Sensor.TYPE_PROXIMITY -> PROBE_LABEL_PROXIMITY
            Sensor.TYPE_LIGHT -> PROBE_LABEL_LIGHT
            Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED -> PROBE_LABEL_MAGNETIC
            else -> sensor.name.ifBlank { "sensor-${sensor.type}" }
        }
    }

    private fun buildExtraProximityLabel(sensor: Sensor, index: Int): String {
        val baseName = sensor.name.ifBlank { "sensor-${sensor.type}" }
        return if (index == 0) baseName else "$baseName #$index"
    }

    private data class ProbeSensorBinding(
        val label: String,
        val sensor: Sensor
    )

    private data class ProbeSensorTemplate(
        val label: String,
        val sensorStringType: String
    )

    private companion object {
        const val PROBE_LABEL_PROXIMITY = "Proximity Sensor"
        const val PROBE_LABEL_LIGHT = "Ambient Light Sensor"
        const val PROBE_LABEL_MAGNETIC = "Magnetic Sensor"

        /**
         * Fixes the set and order of rows in buildInitialStatuses. The magnetic entry lists both
         * variants because either may be the bound sensor.
         */
        val PROBE_SENSOR_TEMPLATES = listOf(
            ProbeSensorTemplate(PROBE_LABEL_PROXIMITY, Sensor.STRING_TYPE_PROXIMITY),
            ProbeSensorTemplate(PROBE_LABEL_LIGHT, Sensor.STRING_TYPE_LIGHT),
            ProbeSensorTemplate(
                PROBE_LABEL_MAGNETIC,
                "${Sensor.STRING_TYPE_MAGNETIC_FIELD} / ${Sensor.STRING_TYPE_MAGNETIC_FIELD_UNCALIBRATED}"
            )
        )
    }
}
