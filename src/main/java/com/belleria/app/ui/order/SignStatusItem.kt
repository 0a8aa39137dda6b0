/*
 * Emits one lazy-list row labelled 签收标记 that shows the raw ischeck string unchanged.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

internal class SignStatusItem(private val logistics: LogisticsProgressGatewayItem) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A null, empty or whitespace-only ischeck is replaced by "--".
        LogisticsInfoLine("签收标记", logistics.ischeck.orEmpty().ifBlank { "--" })
    }
}
