/*
 * Emits one lazy-list row labelled 收货地 with the name of the route's destination node.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

internal class ShipToItem(private val logistics: LogisticsProgressGatewayItem) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A null routeInfo, to or name, or a blank name, shows "--" instead.
        LogisticsInfoLine("收货地", logistics.routeInfo?.to?.name.orEmpty().ifBlank { "--" })
    }
}
