/*
 * Computes a vector's magnitude from three axis values.
 */
package com.brateza.app.core.cover

import kotlin.math.sqrt

object CoverSensorMath {
    fun calculateMagneticFieldStrength(values: FloatArray): Float? {
        // Fewer than three values gives null; (3, 4, 0) gives 5.
        if (values.size < 3) return null
        val x = values[0]
        val y = values[1]
        val z = values[2]
        return sqrt(x * x + y * y + z * z)
    }
}
