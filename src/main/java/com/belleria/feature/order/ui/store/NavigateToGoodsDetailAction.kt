/*
 * Opens goods detail after the same non-blank, digits-only commodity id check, and otherwise shows
 * a weak prompt.
 */
package com.belleria.feature.order.ui.store

import com.belleria.core.ui.components.NcWeakPrompt

private class NavigateToGoodsDetailAction(
    private val item: StoreGoodsItemUi,
    private val onNavigateToGoodsDetail: (String, String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (item.commodityId.isNotBlank() && item.commodityId.all { it.isDigit() }) {
            onNavigateToGoodsDetail(
                item.commodityId,
                item.skuId?.takeIf { it.all(Char::isDigit) }
            )
            return
        }
        NcWeakPrompt.show("缺少商品信息")
    }
}
