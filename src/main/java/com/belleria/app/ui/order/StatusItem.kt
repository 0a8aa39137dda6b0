/*
 * Emits one lazy-list row labelled 当前状态. Its value is summaryStatus() on the held logistics item,
 * which is called again each time the row composes.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

internal class StatusItem(private val logistics: LogisticsProgressGatewayItem) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LogisticsInfoLine("当前状态", logistics.summaryStatus())
    }
}
