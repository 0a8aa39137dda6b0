/*
 * Opens evaluation for an item only when its commodity id is non-blank and all digits; otherwise
 * it shows a weak prompt.
 */
package com.belleria.feature.order.ui.store

import com.belleria.core.ui.components.NcWeakPrompt

private class NavigateToEvaluateAction(
    private val item: StoreGoodsItemUi,
    private val onNavigateToEvaluate: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // For example, "10023" navigates, while "A12" or "" shows the prompt.
        if (item.commodityId.isNotBlank() && item.commodityId.all { it.isDigit() }) {
            onNavigateToEvaluate(item.commodityId)
            return
        }
        NcWeakPrompt.show("缺少商品信息")
    }
}
