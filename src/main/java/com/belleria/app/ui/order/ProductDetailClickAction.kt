/*
 * Binds a product to an optional goods-detail callback; clicking passes product and SKU ids, or
 * does nothing.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.OrderProductItem

internal class ProductDetailClickAction(
    private val onNavigateToGoodsDetail: ((String, String) -> Unit)?,
    private val product: OrderProductItem,
) : Function0<Unit> {
    override fun invoke() {
        // The local copy lets the nullable property be smart-cast before the call.
        val navigate = onNavigateToGoodsDetail
        if (navigate != null) {
            navigate.invoke(product.productId, product.skuId)
        }
    }
}
