/*
 * Maps the grid's visible indices to items in the current list and sends one page-view event per
 * content id. The caller owns the key set, which remembers ids already reported across emissions.
 * The set is emptied whenever the list is empty, so reloaded items report again. The function
 * suspends until its coroutine is cancelled.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.ui.explore.ListPageViewAnalytics
import com.belleria.app.ui.explore.analyticsContentId
import com.belleria.app.ui.explore.analyticsContentName
import com.belleria.app.ui.explore.analyticsContentType
import kotlinx.coroutines.flow.combine

// Reports a page view once per circle that becomes visible in the grid.
internal suspend fun trackExposedCirclePageViews(
    listPageViewAnalytics: ListPageViewAnalytics?,
    gridState: LazyGridState,
    uiState: State<ExploreCircleListUiState>,
    exposedCirclePageViewKeys: MutableSet<String>,
) {
    // With no page analytics, the function returns at once and collects nothing.
    val analytics = listPageViewAnalytics ?: return
    // Re-emits when either the layout or the items change; getOrNull skips visible indices past
    // the list's end.
    combine(
        snapshotFlow { gridState.layoutInfo },
        snapshotFlow { uiState.value.items },
    ) { layoutInfo, items ->
        layoutInfo.visibleItemsInfo.mapNotNull { items.getOrNull(it.index) }
    }.collect { visibleItems ->
        visibleItems.forEach { item ->
            val contentId = item.analyticsContentId()
            // add returns false for an id already seen, which skips duplicates; empty ids are
            // never stored.
            if (contentId.isEmpty() || !exposedCirclePageViewKeys.add(contentId)) {
                return@forEach
            }
            SensorsAnalyticsManager.trackPageViewV2(
                pageName = analytics.pageName,
                url = analytics.pageUrl,
                contentType = item.analyticsContentType(),
                contentId = contentId,
                contentName = item.analyticsContentName(),
            )
        }
        if (uiState.value.items.isEmpty()) {
            exposedCirclePageViewKeys.clear()
        }
    }
}
