/*
 * Describes one cart product row keyed by shop, commodity and purchase; checked defaults to true,
 * imageUrl to null.
 */
package com.belleria.feature.order.ui.cart

data class ShoppingCartAmountProductUi(
    val shopKey: String,
    val commodityKey: String,
    val purchaseId: String,
    val imageUrl: String? = null,
    val name: String,
    val quantity: Int,
    val checked: Boolean = true,
)
