/*
 * Holds one product line of an after-sale submission: its order record, product and return count.
 */
package com.belleria.core.network.gateway

data class AfterSaleSubmitGoodsGatewayItem(
    val orderRecordId: String,
    val productId: String,
    val returnCount: Int
)
