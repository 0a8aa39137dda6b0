/*
 * Emits one lazy-list row labelled 当前位置 with the name of the route's current node.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

internal class CurrentLocationItem(private val logistics: LogisticsProgressGatewayItem) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A null routeInfo, cur or name becomes empty through orEmpty, and ifBlank then shows "--"
        // for empty or whitespace-only names.
        LogisticsInfoLine("当前位置", logistics.routeInfo?.cur?.name.orEmpty().ifBlank { "--" })
    }
}
