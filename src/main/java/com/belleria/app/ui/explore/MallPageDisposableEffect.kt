/*
 * Builds an onDispose handler that calls the given remove callback and then, if the mall page-view
 * session was started, sends one mall page-view event. The event carries the session duration, the
 * touch count and the loaded items. All values are read from the view model's UI state at dispose
 * time.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.core.analytics.MallContentObject
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.analytics.mallContentObjectsJson

@Suppress("FunctionNaming")
fun DisposableEffectScope.MallPageDisposableEffect(
    remove: () -> Unit,
    mallPv: MallPageViewSession,
    viewModel: ShoppingExploreViewModel,
): DisposableEffectResult =
    onDispose {
        remove()
        // A session that was never started sends no event. Only the remove callback runs.
        if (mallPv.isStarted) {
            val durationMs = mallPv.finishDurationMs(System.currentTimeMillis())
            val ps = viewModel.uiState.value
            // If no category has the selected id, the tab name is empty. That empty name is still
            // sent as the content category.
            val tabName = ps.categories.find { it.id == ps.selectedTopCategoryId }?.name.orEmpty()
            // Items with blank ids are dropped. For example, three items with one blank id produce
            // two content objects.
            val objs = ps.items
                .mapNotNull { p ->
                    if (p.id.isBlank()) null
                    else MallContentObject(
                        contentType = "commodity",
                        contentId = p.id,
                        contentName = p.name,
                        contentCategory = tabName
                    )
                }
            SensorsAnalyticsManager.trackPageViewMall(
                url = "pages/home/ShoppingEntryPage",
                eventDurationMs = durationMs,
                touchTimes = mallPv.touchCount(),
                contentObjectsJson = mallContentObjectsJson(objs),
                contentType = "commodity",
                contentCategory = tabName,
            )
        }
    }
