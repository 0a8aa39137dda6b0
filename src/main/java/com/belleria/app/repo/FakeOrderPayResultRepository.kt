/*
 * Answers every payment-result query with paySuccess true after a 120 ms delay, whatever payScene
 * and tradeNo are passed in.
 */
package com.belleria.app.repo

import com.belleria.feature.order.OrderPayResultRepository
import com.belleria.feature.order.PaymentResultStatus
import kotlinx.coroutines.delay

/**
 * 无后端：不请求真实支付查询。
 * 支付结果始终视为已支付。
 */
class FakeOrderPayResultRepository : OrderPayResultRepository {
    override suspend fun getPayResult(payScene: String, tradeNo: String): PaymentResultStatus {
        delay(120)
        return PaymentResultStatus(
            paySuccess = true,
        )
    }
}
