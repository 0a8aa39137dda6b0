/*
 * Emits one lazy-list row labelled 发货地 with the name of the route's origin node.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

internal class ShipFromItem(private val logistics: LogisticsProgressGatewayItem) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A null routeInfo, from or name, or a blank name, shows "--" instead.
        LogisticsInfoLine("发货地", logistics.routeInfo?.from?.name.orEmpty().ifBlank { "--" })
    }
}
