/*
 * Animates the list to the position given by the leading item count plus the number of timeline
 * entries.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.lazy.LazyListState
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

internal class ScrollToTimelineEndAction(
    private val listState: LazyListState,
    private val leadingItemCount: Int,
    private val entries: List<SidecarTimelineEntry>
) {
    suspend fun scroll() {
        // With 2 leading items and 5 entries, this targets index 7.
        listState.animateScrollToItem(leadingItemCount + entries.size)
    }
}
