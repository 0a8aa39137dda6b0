/*
 * Keeps the checkout journey's state as one immutable OrderCheckoutSnapshot inside a
 * MutableStateFlow that callers observe through snapshot or read once through currentSnapshot.
 * Each method reads the current value, builds a changed copy and writes it back, so collectors get
 * one new snapshot per change. setCreatedOrder and patchCreatedOrderFromDetail merge new order
 * data into the cached createdOrder context. The two sync methods compare a fetched order detail
 * with aiChatAwaitingCashDeskOrderNo and, once that order can no longer be paid, stop the wait.
 */
package com.belleria.app.order

import com.belleria.core.network.gateway.OrderDetailGatewayItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * In-memory holder for the checkout user journey.
 */
class OrderCheckoutSession {
    /**
     * Only this class writes the flow; every write replaces the whole snapshot with a data-class
     * copy, and clearAll puts back a default one.
     */
    private val _snapshot = MutableStateFlow(OrderCheckoutSnapshot())
    val snapshot: StateFlow<OrderCheckoutSnapshot> = _snapshot.asStateFlow()

    fun currentSnapshot(): OrderCheckoutSnapshot = _snapshot.value

    fun setDraft(draft: OrderDraft) {
        _snapshot.value = _snapshot.value.copy(draft = draft)
    }

    fun setBeforePayment(beforePayment: BeforePaymentContext) {
        _snapshot.value = _snapshot.value.copy(beforePayment = beforePayment)
    }

    fun setCreatedOrder(createdOrder: CreatedOrderContext) {
        val existing = _snapshot.value.createdOrder
        // 新上下文缺少 paymentScene 时，若旧上下文带有 paymentScene，
        // 且与新上下文的任一订单号/订单 id 有交集，则保留旧的 paymentScene。关联不上则视为新单，正常替换。
        val mapped = if (
            createdOrder.paymentScene.isNullOrBlank() &&
            existing?.paymentScene?.isNotBlank() == true
        ) {
            // The key sets hold trimmed, non-blank order numbers and ids, so a blank or missing
            // identifier never counts as a match.
            val existingKeys = existing.lookupKeys()
            val incomingKeys = createdOrder.lookupKeys()
            // One shared key keeps the old scene: if the old context has id "7" and a scene, and
            // the new one has ids ["7","8"] and no scene, the old scene is copied over.
            if (existingKeys.isNotEmpty() && incomingKeys.isNotEmpty() && incomingKeys.any { it in existingKeys }) {
                createdOrder.copy(paymentScene = existing.paymentScene)
            } else {
                createdOrder
            }
        } else {
            createdOrder
        }
        _snapshot.value = _snapshot.value.copy(createdOrder = mapped)
    }

    /**
     * Patches the latest detail payload into the cached createdOrder context.
     */
    fun patchCreatedOrderFromDetail(detail: OrderDetailGatewayItem) {
        val current = _snapshot.value
        // Without a cached context the detail is ignored and no new snapshot is emitted.
        val previous = current.createdOrder ?: return
        // A blank detail orderId leaves an empty list, so the previous ids stay; otherwise the
        // list becomes just that one id, e.g. ["7","8"] becomes ["9"].
        val patchedOrderIds = listOfNotNull(detail.orderId.trim().ifBlank { null })
        // For each field the trimmed detail value wins, and a null or blank value keeps the
        // previous one.
        _snapshot.value = current.copy(
            createdOrder = previous.copy(
                orderIds = patchedOrderIds.ifEmpty { previous.orderIds },
                orderNo = detail.orderNo.trim().ifBlank { null } ?: previous.orderNo,
                storeId = detail.storeId?.trim()?.ifBlank { null } ?: previous.storeId,
                amount = detail.totalAmount?.trim()?.ifBlank { null } ?: previous.amount,
                orderAutoCanceledAt =
                    detail.orderAutoCanceledAt?.trim()?.ifBlank { null } ?: previous.orderAutoCanceledAt,
            ),
        )
    }

    fun setPendingBargain(pendingBargain: PendingBargainSelection?) {
        _snapshot.value = _snapshot.value.copy(pendingBargain = pendingBargain)
    }

    fun clearBeforePayment() {
        _snapshot.value = _snapshot.value.copy(beforePayment = null)
    }

    fun clearCreatedOrder() {
        _snapshot.value = _snapshot.value.copy(createdOrder = null)
    }

    /**
     * 记录 AI 对话中等待收银台支付的订单号。
     */
    fun setAiChatAwaitingCashDeskOrderNo(orderNo: String?) {
        _snapshot.value = _snapshot.value.copy(aiChatAwaitingCashDeskOrderNo = orderNo)
    }

    fun clearAiChatAwaitingCashDeskOrderNo() {
        _snapshot.value = _snapshot.value.copy(aiChatAwaitingCashDeskOrderNo = null)
    }

    /** 写入支付成功后跳转的路由；空白时置空。 */
    fun setPaySuccessDestinationRoute(route: String?) {
        // "  " is stored as null and " /pay/done " as "/pay/done".
        val n = route?.trim()?.ifBlank { null }
        _snapshot.value = _snapshot.value.copy(paySuccessDestinationRoute = n)
    }

    fun clearPaySuccessDestinationRoute() {
        _snapshot.value = _snapshot.value.copy(paySuccessDestinationRoute = null)
    }

    /**
     * 详情拉取成功后：若仍在等该单收银台扫码，根据 [OrderDetailGatewayItem.showPay] 结束等待。
     */
    fun syncAiChatAwaitingPayFromOrderDetail(detail: OrderDetailGatewayItem) {
        val awaitNo = _snapshot.value.aiChatAwaitingCashDeskOrderNo ?: return
        // The awaited number is compared untrimmed with both the order number and the order id of
        // the detail.
        val matches = awaitNo == detail.orderNo || awaitNo == detail.orderId
        if (!matches) return
        // While showPay is still true nothing changes and the wait goes on.
        if (!detail.showPay) {
            val cur = _snapshot.value
            // Only a context for the same order gets paymentRequired false, but the awaiting number is
            // cleared either way.
            val updated = cur.createdOrder?.let { ctx ->
                if (ctx.orderNo == detail.orderNo || ctx.orderIds.contains(detail.orderId)) {
                    // Only this flag changes; the other fields of the context are kept.
                    ctx.copy(paymentRequired = false)
                } else {
                    ctx
                }
            } ?: cur.createdOrder
            _snapshot.value = cur.copy(createdOrder = updated, aiChatAwaitingCashDeskOrderNo = null)
        }
    }

    /**
     * 到店服务详情拉取成功后：若仍在等该单收银台扫码，根据 [canPay] 结束等待。
     */
    fun syncAiChatAwaitingPayFromInStoreOrderDetail(orderNo: String, orderId: String, canPay: Boolean) {
        // Works like syncAiChatAwaitingPayFromOrderDetail, but takes the order number, id and
        // payability as separate arguments.
        val awaitNo = _snapshot.value.aiChatAwaitingCashDeskOrderNo ?: return
        val matches = awaitNo == orderNo || awaitNo == orderId
        if (!matches) return
        if (!canPay) {
            val cur = _snapshot.value
            val updated = cur.createdOrder?.let { ctx ->
                if (ctx.orderNo == orderNo || ctx.orderIds.contains(orderId)) {
                    ctx.copy(paymentRequired = false)
                } else {
                    ctx
                }
            } ?: cur.createdOrder
            // The awaited number is cleared even when no matching context was marked.
            _snapshot.value = cur.copy(createdOrder = updated, aiChatAwaitingCashDeskOrderNo = null)
        }
    }

    fun clearAll() {
        // Every field goes back to its default, including the draft, the pending bargain and the
        // pay-success route.
        _snapshot.value = OrderCheckoutSnapshot()
    }
}
