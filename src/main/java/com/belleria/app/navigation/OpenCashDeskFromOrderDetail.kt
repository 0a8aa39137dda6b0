/*
 * Loads an order's detail, fills the shared checkout session with a draft, a before-payment
 * context and a created-order context built from that detail, then navigates to the cash desk. All
 * three session writes come before navigate, so they are in place when the cash desk route opens.
 */
package com.belleria.app.navigation

import androidx.navigation.NavHostController

import com.belleria.app.AppGraph
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.repo.OrderItem
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.order.buildOrderDraftFromOrderDetail
import com.belleria.core.ui.components.NcWeakPrompt

internal suspend fun openCashDeskFromOrderDetail(
    orderItem: OrderItem,
    navController: NavHostController
) {
    val detail = AppGraph.orderRepository.getOrderDetail(orderItem.id)
    // A missing detail stops here with a prompt, and the session and back stack stay unchanged.
    if (detail == null) {
        NcWeakPrompt.show("订单信息加载失败，请稍后重试")
        return
    }
    val draft = buildOrderDraftFromOrderDetail(detail)
    AppGraph.orderCheckoutSession.setDraft(draft)
    AppGraph.orderCheckoutSession.setBeforePayment(draft.buildBeforePaymentContext())
    // Carries only this order's id.
    AppGraph.orderCheckoutSession.setCreatedOrder(CreatedOrderContext(
        orderIds = listOf(detail.orderId),
        orderNo = detail.orderNo,
        storeId = detail.storeId,
        amount = detail.totalAmount,
        orderAutoCanceledAt = detail.orderAutoCanceledAt,
    ))
    navController.navigate(AppRoutes.orderCashDesk(resolveOrderLookupKey(detail.orderId, detail.orderNo)))
}
