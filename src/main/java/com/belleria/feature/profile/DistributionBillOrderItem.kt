/*
 * Holds one order within a distribution bill, with its products nested beneath it.
 */
package com.belleria.feature.profile

data class DistributionBillOrderItem(
    val orderId: String,
    val orderNo: String,
    val source: Int = 0,
    val orderAt: String = "",
    val products: List<DistributionBillProductItem> = emptyList()
)
