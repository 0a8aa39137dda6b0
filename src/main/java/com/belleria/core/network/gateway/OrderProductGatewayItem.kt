/*
 * Describes one product line of an order, with required product and SKU identifiers and optional
 * display, quantity, price and delivery details.
 */
package com.belleria.core.network.gateway

data class OrderProductGatewayItem (
    val orderProductId: String? = null,
    val productId: String,
    val skuId: String,
    val logo: String?,
    val name: String?,
    val category: String?,
    val spec: String?,
    val unit: String?,
    val quantity: String?,
    val refPrice: String?,
    val deliveryType: Int?,
    val deliveryTypeName: String? = null,
    val priceType: Int?,
    val showAfterSale: Boolean? = null,
)
