package io.github.vallevel.multiplot.core

import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

object ChartMath {
    /**
     * The smallest of 1, 2, 5 or 10 times a power of ten that is at least [value]
     * (87 -> 100, 120 -> 200, 0.3 -> 0.5); 0 or below gives 1f.
     */
    fun niceMax(value: Float): Float {
        // log10 of zero or less is undefined.
        if (value <= 0f) return 1f
        // The largest power of ten not above value: 87 gives 10, so the candidates are 10, 20, 50
        // and 100.
        val magnitude = 10.0.pow(floor(log10(value.toDouble())))
        return listOf(1, 2, 5, 10).map { (it * magnitude).toFloat() }.first { it >= value }
    }

    /** The label format of the axis and the stat pills: whole numbers without decimals, others with one. */
    fun formatLabel(value: Float): String =
        if (value % 1f == 0f) value.toLong().toString() else "%.1f".format(value)
}
