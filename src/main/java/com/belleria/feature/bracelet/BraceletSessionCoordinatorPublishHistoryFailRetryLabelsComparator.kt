/*
 * Sorts history queries by their label in the labels' natural order.
 */
package com.belleria.feature.bracelet

import com.belleria.core.utewatch.UteWatchHistoryQuery
import kotlin.comparisons.compareValues

/** Orders fail-retry history queries by their label. */
class BraceletSessionCoordinatorPublishHistoryFailRetryLabelsComparator : Comparator<UteWatchHistoryQuery> {
    /**
     * compareValues sorts a null label before any non-null one.
     */
    override fun compare(a: UteWatchHistoryQuery, b: UteWatchHistoryQuery): Int =
        compareValues(a.label, b.label)
}
