/*
 * Maps each visible row index of the lazy list to the item at that position in items.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import com.belleria.feature.msg.CircleDetailActivityListItem

internal class VisibleActivityItemsTransform {
    suspend operator fun invoke(
        layoutInfo: LazyListLayoutInfo,
        items: List<CircleDetailActivityListItem>
    ): List<CircleDetailActivityListItem> {
        // Indices with no matching item are dropped, for example index 5 against a five-item list.
        return layoutInfo.visibleItemsInfo.mapNotNull { visibleItem ->
            items.getOrNull(visibleItem.index)
        }
    }
}
