/*
 * One order line: price is kept as text, quantity as an integer, and after-sale is off by default.
 */
package com.belleria.feature.order

data class OrderProduct(
    val skuPic: String?,
    val productName: String?,
    val spec: String?,
    val quantity: Int,
    val price: String,
    val showAfterSale: Boolean = false,
)
