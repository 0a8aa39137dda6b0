/*
 * Holds checkout state as one immutable value; every field is nullable and defaults to null, so a
 * bare constructor call gives an empty snapshot.
 */
package com.belleria.app.order

data class OrderCheckoutSnapshot(
    val draft: OrderDraft? = null,
    val beforePayment: BeforePaymentContext? = null,
    val createdOrder: CreatedOrderContext? = null,
    val pendingBargain: PendingBargainSelection? = null,
    val aiChatAwaitingCashDeskOrderNo: String? = null,
    /** 支付成功后要打开的路由。 */
    val paySuccessDestinationRoute: String? = null,
)
