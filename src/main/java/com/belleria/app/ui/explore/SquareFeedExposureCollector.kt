/*
 * Receives pairs of feed state and currently visible messages, and reports each message's first
 * exposure to the analytics manager. The key set is supplied by the caller, so its lifetime
 * decides how long an exposure stays deduplicated.
 */
package com.belleria.app.ui.explore

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.SquareMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将信息流卡片曝光上报给神策，使用消息类型+卡片 ID 键去重。
 *
 * 列表状态为空时清空已曝光的键。
 */
private class SquareFeedExposureCollector(
    private val exposedAnalyticsKeys: MutableSet<String>,
    private val feedScope: SquareFeedScope,
) : FlowCollector<Pair<SquareFeedUiState, List<SquareMessage>>> {
    override suspend fun emit(value: Pair<SquareFeedUiState, List<SquareMessage>>) {
        val state = value.first
        val uiVisible = value.second
        for (m in uiVisible) {
            // For example, messageType 2 with card ID abc gives the key 2_abc.
            val key = "${m.messageType}_${m.analyticsCardId()}"
            // add returns false for a key already present, so the card is skipped until the set is
            // cleared.
            if (exposedAnalyticsKeys.add(key)) {
                // The path comes from the scope's wire value and always reports signalOnly=0.
                val pagePath = "android://page/explore?scope=${feedScope.wireValue}&signalOnly=0"
                // Signal messages use the notes page name; all others use explore.
                SensorsAnalyticsManager.trackPageViewV2(
                    pageName = if (m.isSignal) "notes" else "explore",
                    url = pagePath,
                    contentType = m.analyticsContentType(),
                    contentId = m.analyticsCardId(),
                    contentName = m.analyticsContentName(),
                )
            }
        }
        // Clearing runs after the loop, so any cards in this emission are still tracked before the
        // reset.
        if (state.items.isEmpty()) {
            exposedAnalyticsKeys.clear()
        }
    }
}
