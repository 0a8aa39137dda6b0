/*
 * Emits one lazy-list row labelled 物流公司. Its value comes from displayCompany() on the held
 * logistics item, which is called again each time the row composes.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

internal class CompanyItem(private val logistics: LogisticsProgressGatewayItem) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LogisticsInfoLine("物流公司", logistics.displayCompany())
    }
}
