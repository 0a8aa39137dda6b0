/*
 * Emits the lazy-list row for one predicted route node and hands it to PredictedRouteItem. The
 * node is picked by position from logistics.predictedNodes().
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

internal class PredictedRouteNodeItem(
    private val logistics: LogisticsProgressGatewayItem
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within predictedNodes(), which is called again for every row
        // rendered.
        PredictedRouteItem(logistics.predictedNodes()[index])
    }
}
