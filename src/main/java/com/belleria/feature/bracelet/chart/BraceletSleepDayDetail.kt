/*
 * Summarizes one date's sleep as minutes per stage plus optional timed segments.
 */
package com.belleria.feature.bracelet.chart

data class BraceletSleepDayDetail(
    val date: String,
    val startSec: Long = 0L,
    val endSec: Long = 0L,
    val awakeMin: Double = 0.0,
    val deepMin: Double = 0.0,
    val lightMin: Double = 0.0,
    val remMin: Double = 0.0,
    val segments: List<BraceletSleepSegment> = emptyList()
) {
    val totalMin: Double get() = awakeMin + deepMin + lightMin + remMin
    /**
     * Any positive stage minutes, any segment or a positive start counts as a sample, so all
     * defaults give false.
     */
    val hasSample: Boolean get() = totalMin > 0.0 || segments.isNotEmpty() || startSec > 0L
}
