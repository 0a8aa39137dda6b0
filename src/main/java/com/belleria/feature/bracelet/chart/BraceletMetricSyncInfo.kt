/*
 * Holds two timestamps in seconds for bracelet metric sync, each defaulting to zero.
 */
package com.belleria.feature.bracelet.chart

data class BraceletMetricSyncInfo(
    val latestDataTimeSec: Long = 0L,
    val updateAtSec: Long = 0L,
)
