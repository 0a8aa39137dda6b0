/*
 * Reports whether a payment went through: member payments by reading the current subscription,
 * others by querying the trade's pay result.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.feature.order.OrderPayResultRepository
import com.belleria.feature.order.PaymentResultStatus
import com.belleria.feature.profile.MemberCenterRepository

class RealOrderPayResultRepository(
    private val apiGateway: ApiGateway,
    private val memberCenterRepository: MemberCenterRepository,
    private val fallback: OrderPayResultRepository
) : OrderPayResultRepository {
    override suspend fun getPayResult(payScene: String, tradeNo: String): PaymentResultStatus =
        runCatching {
            // An exception or a null answer from either source falls through to the fallback; for
            // members, success means the subscription is valid, and tradeNo is not used.
            when {
                payScene == "member" -> memberCenterRepository.getSubscribeInfo()?.let {
                    PaymentResultStatus(
                        paySuccess = it.isValid,
                        memberExpireTime = it.expireTime
                    )
                }
                else -> apiGateway.getOrderPayResult(tradeNo)?.let {
                    PaymentResultStatus(paySuccess = it.paySuccess)
                }
            }
        }.getOrNull() ?: fallback.getPayResult(payScene, tradeNo)
}
