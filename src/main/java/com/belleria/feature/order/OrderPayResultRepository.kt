/*
 * Contract for looking up a payment's result status by scene and trade number.
 */
package com.belleria.feature.order

interface OrderPayResultRepository {
    suspend fun getPayResult(payScene: String, tradeNo: String): PaymentResultStatus
}
