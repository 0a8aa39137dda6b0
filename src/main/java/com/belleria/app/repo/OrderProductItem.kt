/*
 * Holds one product line of an order, with quantity and price kept as strings.
 */
package com.belleria.app.repo

data class OrderProductItem(
    val productId: String,
    val skuId: String,
    val skuPic: String,
    val productName: String,
    val category: String,
    val spec: String,
    val quantity: String,
    val price: String,
    val deliveryType: Int,
    val priceType: Int? = null,
)
