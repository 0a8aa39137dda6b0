/*
 * Click handler for a goods card that records the click with its list position and opens the
 * commodity page.
 */
package com.belleria.app.ui.explore

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.SquareMessage

internal class SquareMessageCommodityClick(
    private val msg: SquareMessage,
    private val pos: Int,
    private val onNavigateToCommodityFromSquare: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (msg.commodityId.isNotEmpty()) {
            // Analytics gets the trimmed ID, while navigation receives commodityId as stored; an
            // empty ID does nothing.
            SensorsAnalyticsManager.trackFeedCardClick("goods", msg.commodityId.trim(), pos)
            onNavigateToCommodityFromSquare(msg.commodityId)
        }
    }
}
