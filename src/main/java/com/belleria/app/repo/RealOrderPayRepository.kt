/*
 * Maps pay-type lookups and pay submissions onto the API gateway, using member endpoints for the
 * "member" scene and order endpoints otherwise, and copies the results into the feature module's
 * types. When a call yields nothing, the optional fallback repository is asked with the same scene
 * and arguments. A status check re-reads one order to choose where the pay flow goes.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.feature.order.OrderPayRepository
import com.belleria.feature.order.OrderPaySubmitResult
import com.belleria.feature.order.OrderPayType

class RealOrderPayRepository(
    private val apiGateway: ApiGateway,
    private val fallback: OrderPayRepository? = null
) : OrderPayRepository {

    override suspend fun getPayTypes(
        payScene: String,
        orderNo: String?,
        beforePayment: Map<String, Any?>?
    ): List<OrderPayType> {
        // Any exception from the gateway becomes an empty list, which then hands the lookup to the
        // fallback below.
        val payTypes = runCatching {
            // Branch order matters: "flight" always sends beforePayment, with a null map sent as
            // an empty one, while other non-member scenes prefer beforePayment over orderNo; scene
            // "order" with a null map and a blank orderNo makes no call and yields an empty list.
            when {
                payScene == "member" -> apiGateway.getMemberPayTypes()
                payScene == "flight" -> apiGateway.getOrderPayTypes(beforePayment.orEmpty())
                beforePayment != null -> apiGateway.getOrderPayTypes(beforePayment)
                orderNo.isNullOrBlank() -> emptyList()
                else -> apiGateway.getOrderPayTypes(orderNo)
            }
        }.getOrElse { emptyList() }
            .map { item ->
                OrderPayType(
                    payType = item.payType,
                    payChannel = item.payChannel,
                    payChannelName = item.payChannelName,
                    fundMode = item.fundMode
                )
            }
        // An empty or failed lookup defers to the fallback repository, if any.
        return payTypes.takeIf { it.isNotEmpty() }
            ?: fallback?.getPayTypes(payScene, orderNo, beforePayment).orEmpty()
    }

    override suspend fun submitPay(
        payScene: String,
        orderIds: List<String>,
        payType: OrderPayType,
        paymentMetadata: Map<String, String>
    ): OrderPaySubmitResult? {
        // Blank ids are dropped first, so ["", "A1"] becomes ["A1"], and the filtered list is also
        // what the fallback receives.
        val ids = orderIds.filter { it.isNotBlank() }
        return when {
            payScene == "member" -> {
                apiGateway.submitMemberPay(
                    payType = payType.payType,
                    payChannel = payType.payChannel,
                    fundMode = payType.fundMode,
                    inviterMemberId = paymentMetadata["inviterMemberId"]
                )
            }
            // The member branch never looks at ids, so only order payments with all-blank ids get
            // null here, which then passes to the fallback.
            ids.isEmpty() -> null
            else -> {
                apiGateway.submitOrderPay(
                    orderIds = ids,
                    payType = payType.payType,
                    payChannel = payType.payChannel,
                    fundMode = payType.fundMode
                )
            }
        }?.let { result ->
            OrderPaySubmitResult(
                tradeNo = result.tradeNo,
                payUrl = result.payUrl,
                extras = result.extras
            )
        } ?: fallback?.submitPay(payScene, ids, payType, paymentMetadata)
    }

    /** Reads the order again: still payable → [OrderPayStatusLaunch.Ready], otherwise its detail page. */
    suspend fun checkPayOrderStatus(orderId: String): OrderPayStatusLaunch {
        // A thrown exception and a null detail both end as Failed.
        val detail = runCatching { apiGateway.getOrderDetail(orderId) }.getOrNull()
            ?: return OrderPayStatusLaunch.Failed
        return if (detail.showPay) {
            OrderPayStatusLaunch.Ready(detail.orderAutoCanceledAt)
        } else {
            OrderPayStatusLaunch.GoToOrderDetail(detail.orderId)
        }
    }
}
