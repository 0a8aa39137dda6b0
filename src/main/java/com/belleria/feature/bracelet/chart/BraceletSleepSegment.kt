/*
 * One sleep interval, with start and end in seconds, its minutes and its stage.
 */
package com.belleria.feature.bracelet.chart

data class BraceletSleepSegment(
    val startSec: Long,
    val endSec: Long,
    val durationMin: Double,
    val stage: BraceletSleepStage
)
