/*
 * Watches the activity list's layout and item data, turns each pair into the list of visible
 * items, and hands that list to ActivityPageViewCollector for page-view tracking.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.belleria.app.ui.explore.ListPageViewAnalytics
import kotlinx.coroutines.flow.combine

internal class ActivityPageViewTracker(
    private val listPageViewAnalytics: ListPageViewAnalytics?,
    private val isActivityTab: Boolean,
    private val activityListState: LazyListState,
    private val uiState: State<ExploreCircleListUiState>,
    private val exposedKeys: MutableSet<String>
) {
    suspend operator fun invoke() {
        // Without analytics, or outside the activity tab, it returns at once and tracks nothing.
        val analytics = listPageViewAnalytics ?: return
        if (!isActivityTab) return

        val transformVisibleItems = VisibleActivityItemsTransform()

        // A change in either flow produces a new visible list, and collection suspends until the
        // calling coroutine is cancelled.
        combine(
            snapshotFlow { activityListState.layoutInfo },
            snapshotFlow { uiState.value.activityItems },
            transformVisibleItems::invoke
        )
            .collect(ActivityPageViewCollector(exposedKeys, analytics, uiState))
    }
}
