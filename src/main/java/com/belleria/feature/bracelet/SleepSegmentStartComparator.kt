package com.belleria.feature.bracelet

import com.belleria.feature.bracelet.chart.BraceletSleepSegment

/**
 * Orders sleep segments by ascending startSec, and every compared element must be a
 * BraceletSleepSegment.
 */
class SleepSegmentStartComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as BraceletSleepSegment).startSec, (b as BraceletSleepSegment).startSec)
}
