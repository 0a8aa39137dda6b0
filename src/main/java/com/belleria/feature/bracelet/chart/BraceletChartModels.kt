/*
 * Maps a metrics DTO onto a min/avg/max range for one metric.
 */
package com.belleria.feature.bracelet.chart

import com.belleria.core.network.api.WearableMetricsDto

/**
 * Heart rate and blood pressure read nested stats, using systolic for pressure, and missing values
 * default to 0.0. Activity repeats the step count in all three slots and passes false as the flag.
 */
fun WearableMetricsDto.statRangeOf(metric: BraceletChartMetric): BraceletStatRange =
    when (metric) {
        BraceletChartMetric.HEART_RATE ->
            BraceletStatRange(bpm?.min ?: 0.0, bpm?.avg ?: 0.0, bpm?.max ?: 0.0, true)
        BraceletChartMetric.BLOOD_PRESSURE ->
            BraceletStatRange(systolic?.min ?: 0.0, systolic?.avg ?: 0.0, systolic?.max ?: 0.0, true)
        BraceletChartMetric.ACTIVITY ->
            BraceletStatRange(steps.toDouble(), steps.toDouble(), steps.toDouble(), false)
        else -> BraceletStatRange(min, avg, max, true)
    }
