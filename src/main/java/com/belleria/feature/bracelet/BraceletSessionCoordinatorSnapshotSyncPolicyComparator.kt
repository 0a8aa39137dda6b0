/*
 * Sorts history sync items by their message type in natural order.
 */
package com.belleria.feature.bracelet

import com.belleria.core.network.api.WearableHistorySyncItemDto
import kotlin.comparisons.compareValues

/** Orders history sync items by their message type. */
class BraceletSessionCoordinatorSnapshotSyncPolicyComparator : Comparator<WearableHistorySyncItemDto> {
    /**
     * compareValues puts null message types first, so mixed input still has a total order.
     */
    override fun compare(a: WearableHistorySyncItemDto, b: WearableHistorySyncItemDto): Int =
        compareValues(a.messageType, b.messageType)
}
