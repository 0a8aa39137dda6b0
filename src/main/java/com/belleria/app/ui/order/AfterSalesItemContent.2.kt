package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.app.repo.AfterSalesItem

private class AfterSalesItemContent(
    private val items: List<AfterSalesItem>,
    private val onNavigateToAfterSalesDetail: (AfterSalesItem) -> Unit,
    private val onNavigateToGoodsDetail: (Long?, Long) -> Unit
) {
    /**
     * Draws one after-sales row, handing both navigation callbacks straight to
     * ReturnGoodsItemCard.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here, before anything is drawn.
        val item = items[index]
        ReturnGoodsItemCard(
            item = item,
            onNavigateToAfterSalesDetail = onNavigateToAfterSalesDetail,
            onNavigateToGoodsDetail = onNavigateToGoodsDetail
        )
    }
}
