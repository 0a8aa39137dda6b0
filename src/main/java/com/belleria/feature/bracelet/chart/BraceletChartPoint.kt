/*
 * One chart point: a label, an average, an optional range and a sample count.
 */
package com.belleria.feature.bracelet.chart

data class BraceletChartPoint(
    val label: String,
    val avg: Double,
    val min: Double = 0.0,
    val max: Double = 0.0,
    val sampleCount: Int = 0,
    val hasRange: Boolean = false,
) {
    /**
     * A nonzero min on its own does not count as a sample.
     */
    val hasSample: Boolean
        get() = sampleCount > 0 || avg != 0.0 || max != 0.0
}
