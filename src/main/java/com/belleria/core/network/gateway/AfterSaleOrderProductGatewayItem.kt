/*
 * Holds one ordered product line for an after-sale request, with its price kept as a string and
 * the SKU picture optional.
 */
package com.belleria.core.network.gateway

data class AfterSaleOrderProductGatewayItem(
    val orderRecordId: String,
    val productId: String,
    val productName: String,
    val spec: String,
    val quantity: Int,
    val maxCount: Int,
    val price: String,
    val skuPic: String?,
)
