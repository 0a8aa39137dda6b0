/*
 * Holds the min, average and max of a statistic, plus a hasRange flag that is not derived from
 * them.
 */
package com.belleria.feature.bracelet.chart

data class BraceletStatRange(
    val min: Double,
    val avg: Double,
    val max: Double,
    val hasRange: Boolean
)
