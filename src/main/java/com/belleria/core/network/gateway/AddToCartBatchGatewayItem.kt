/*
 * Describes one product SKU and quantity for a batch add-to-cart request; priceType may be left
 * null.
 */
package com.belleria.core.network.gateway

data class AddToCartBatchGatewayItem(
    val productId: String,
    val skuId: String,
    val quantity: Int,
    val priceType: Int? = null,
)
