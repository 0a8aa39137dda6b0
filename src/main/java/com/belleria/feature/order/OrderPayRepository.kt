/*
 * Contract for fetching available payment types and submitting a payment for one or more order
 * ids.
 */
package com.belleria.feature.order

interface OrderPayRepository {
    suspend fun getPayTypes(payScene: String = "ORDER", orderNo: String? = null, beforePayment: Map<String, Any?>? = null): List<OrderPayType>
    suspend fun submitPay(payScene: String = "ORDER", orderIds: List<String>, payType: OrderPayType, paymentMetadata: Map<String, String> = emptyMap()): OrderPaySubmitResult?
}
