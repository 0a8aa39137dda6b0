/*
 * One titled SKU group, identified by skuKey, holding its list of options.
 */
package com.belleria.feature.order.ui.cart

data class ShoppingCartSkuGroupUi(
    val skuKey: String,
    val title: String,
    val options: List<ShoppingCartSkuOptionUi> = emptyList(),
)
