/*
 * Handles a category tap by logging a mall page transition from the explore list, then navigating
 * to that category's goods.
 */
package com.belleria.app.ui.explore

import com.belleria.app.analytics.SensorsAnalyticsManager

class ShoppingExploreCategoryClick(
    private val onNavigateToCategoryGoods: (ShoppingCategory) -> Unit,
) : (ShoppingCategory) -> Unit {
    override fun invoke(cat: ShoppingCategory) {
        val idsArg = cat.backendCategoryIds.joinToString(",")
        // A blank id falls back to the comma-joined backend ids, so a blank id with ids 3 and 7
        // logs "3,7".
        val logId = cat.id.ifBlank { idsArg }
        SensorsAnalyticsManager.trackPageTransitionMall(
            "list",
            "explore_list",
            logId,
        )
        onNavigateToCategoryGoods(cat)
    }
}
