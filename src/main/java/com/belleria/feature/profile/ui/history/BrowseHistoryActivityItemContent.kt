/*
 * Builds the item lambda for a lazy list by casting the entry at the given index to
 * BrowseHistoryActivityCard (any other type there throws). It passes the entry to
 * BrowseHistoryActivityListCard with a tap handler remembered per item and callback.
 */
package com.belleria.feature.profile.ui.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Renders one activity entry; taps are ignored when the activity id is blank.
internal fun browseHistoryActivityItemContent(
    items: List<Any>,
    onActivityTap: (String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index] as BrowseHistoryActivityCard
    BrowseHistoryActivityListCard(
        card = item,
        onTap = remember(item, onActivityTap) {
            {
                if (item.activityId.isNotBlank()) {
                    onActivityTap(item.activityId)
                }
            }
        },
    )
}
