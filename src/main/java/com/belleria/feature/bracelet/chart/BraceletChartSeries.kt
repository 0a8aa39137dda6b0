/*
 * One loaded chart result: points, range label and optional sleep-day detail.
 */
package com.belleria.feature.bracelet.chart

data class BraceletChartSeries(
    val points: List<BraceletChartPoint> = emptyList(),
    val rangeLabel: String,
    val sleepDay: BraceletSleepDayDetail? = null,
)
