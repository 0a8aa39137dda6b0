/*
 * Handles a goods tap by logging a mall page transition from the explore list with the item id,
 * then navigating to that item's detail.
 */
package com.belleria.app.ui.explore

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.core.common.model.GoodsItem

class ShoppingExploreGoodsClick(
    private val item: GoodsItem,
    private val onNavigateToGoodsDetail: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        SensorsAnalyticsManager.trackPageTransitionMall(
            "list",
            "explore_list",
            item.id,
        )
        onNavigateToGoodsDetail(item.id)
    }
}
