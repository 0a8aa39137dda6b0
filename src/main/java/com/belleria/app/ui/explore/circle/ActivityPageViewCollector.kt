/*
 * Takes the activity items currently on screen and sends one page-view event per content id
 * through SensorsAnalyticsManager, using the page name and URL from ListPageViewAnalytics. The
 * caller shares the exposedKeys set, which remembers ids already sent.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.runtime.State
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.ui.explore.ListPageViewAnalytics
import com.belleria.app.ui.explore.analyticsContentId
import com.belleria.app.ui.explore.analyticsContentName
import com.belleria.app.ui.explore.analyticsContentType
import com.belleria.feature.msg.CircleDetailActivityListItem
import kotlinx.coroutines.flow.FlowCollector

internal class ActivityPageViewCollector(
    private val exposedKeys: MutableSet<String>,
    private val analytics: ListPageViewAnalytics,
    private val uiState: State<ExploreCircleListUiState>
) : FlowCollector<List<CircleDetailActivityListItem>> {
    override suspend fun emit(value: List<CircleDetailActivityListItem>) {
        // Each item is tracked once, the first time it becomes visible
        value.forEach { item ->
            val contentId = item.analyticsContentId()
            // Items with an empty id are skipped. add returns false for an id already in the set,
            // so seeing the same item again sends nothing.
            if (contentId.isNotEmpty() && exposedKeys.add(contentId)) {
                SensorsAnalyticsManager.trackPageViewV2(
                    pageName = analytics.pageName,
                    url = analytics.pageUrl,
                    contentType = item.analyticsContentType(),
                    contentId = contentId,
                    contentName = item.analyticsContentName()
                )
            }
        }
        // When the list is empty, the set is cleared so that items shown afterwards are tracked
        // again.
        if (uiState.value.activityItems.isEmpty()) {
            exposedKeys.clear()
        }
    }
}
