package com.belleria.app.navigation

import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextEventTarget
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.app.context.buildAgentContextEventPayload
import com.belleria.app.context.buildAgentContextFeedbackPayload
import com.belleria.app.context.contextEventBubbleMetadata
import com.belleria.app.ui.orb.FloatingIPBubbleAction
import com.belleria.app.ui.orb.FloatingIPBubbleCenter
import com.belleria.app.ui.orb.FloatingIPBubbleItem
import com.belleria.app.ui.order.BuyerInStoreOrderRepository
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.network.gateway.OrderProductGatewayItem
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit

fun NavGraphBuilder.orderNavGraph(
    navController: NavController,
    mallOpenApiRetrofit: Retrofit
) {
    composable(route = Routes.ORDER_LIST) {
        OrderListScreen(
            onOpenDetail = { order ->
                navController.navigate(Routes.orderDetail(order))
            },
            onOpenBuyerInStore = { order ->
                navController.navigate(Routes.orderBuyerInStore())
            },
            reserveBottomSocketSpace = true
        )
    }
    composable(
        route = Routes.ORDER_BUYER_IN_STORE,
        arguments = listOf(
            navArgument(Routes.ARG_ORDER_NO) {
                type = NavType.StringType
                // The empty default lets the list screen open this route with no order number or
                // status.
                defaultValue = ""
            },
            navArgument(Routes.ARG_ORDER_STATUS) {
                type = NavType.StringType
                defaultValue = ""
            }
        )
    ) { entry ->
        BuyerInStorePage(
            defaultOrderNo = entry.arguments?.getString(Routes.ARG_ORDER_NO).orEmpty(),
            defaultOrderStatus = entry.arguments?.getString(Routes.ARG_ORDER_STATUS).orEmpty(),
            repository = remember(mallOpenApiRetrofit) {
                createBuyerInStoreRepository(mallOpenApiRetrofit)
            },
            onBack = { navController.popBackStack() },
            onAgentSimulateTapped = { tapped ->
                navController.navigate(
                    Routes.agentSimulate(
                        requestId = tapped.requestId,
                        hallId = tapped.hallId,
                        milestoneId = tapped.milestoneId
                    )
                )
            },
            reserveBottomSocketSpace = true
        )
    }
    composable(
        route = "${Routes.ORDER_DETAIL}/{${Routes.ARG_ORDER_NO}}",
        arguments = listOf(
            navArgument(Routes.ARG_ORDER_NO) {
                type = NavType.StringType
            }
        )
    ) { entry ->
        val orderNo = entry.arguments?.getString(Routes.ARG_ORDER_NO).orEmpty()
        OrderDetailPage(
            fallbackOrderNo = orderNo,
            requestId = "ctx-order-detail-${System.currentTimeMillis()}",
            contextSnapshot = ::buildOrderDetailContextSnapshot,
            contextEventPayload = ::buildOrderDetailContextEvent,
            contextFeedbackPayload = ::buildOrderDetailContextFeedback,
            onContextEventResponse = { response, order, fallbackNo ->
                presentOrderStatusExplainBubble(
                    response = response,
                    order = order,
                    fallbackOrderNo = fallbackNo
                )
            },
            onBack = { navController.popBackStack() },
            onOpenLogistics = { navigationOrderNo ->
                navController.navigate(Routes.orderLogistics(navigationOrderNo))
            },
            onOpenBuyerInStore = { navigationOrderNo, statusText ->
                navController.navigate(Routes.orderBuyerInStore(navigationOrderNo, statusText))
            },
            reserveBottomSocketSpace = true
        )
    }
    composable(
        route = "${Routes.ORDER_LOGISTICS}/{${Routes.ARG_ORDER_NO}}",
        arguments = listOf(
            navArgument(Routes.ARG_ORDER_NO) {
                type = NavType.StringType
            }
        )
    ) { entry ->
        OrderLogisticsPage(
            fallbackOrderNo = entry.arguments?.getString(Routes.ARG_ORDER_NO).orEmpty(),
            onBack = { navController.popBackStack() },
            onRetryLogistics = {
                navController.navigate("${Routes.ORDER_LOGISTICS_RETRY}/${Routes.RETRY_ROUTE_AFTER_SAVE}") {
                    // Repeated retry taps reuse the retry page when it is already on top, instead
                    // of stacking copies.
                    launchSingleTop = true
                }
            },
            reserveBottomSocketSpace = true
        )
    }
    composable(
        route = "${Routes.ORDER_LOGISTICS_RETRY}/{${Routes.ARG_ROUTE}}",
        arguments = listOf(
            navArgument(Routes.ARG_ROUTE) {
                type = NavType.StringType
            }
        )
    ) { entry ->
        NetworkSettingsPlaceholderPage(
            reason = entry.arguments?.getString(Routes.ARG_ROUTE).orEmpty(),
            onBack = { navController.popBackStack() }
        )
    }
}

private fun buildOrderDetailContextSnapshot(
    request: AgentContextSnapshotRequest,
    order: OrderDetailGatewayItem,
    logistics: LogisticsProgressGatewayItem?,
    fallbackOrderNo: String
): AgentContextSnapshot {
    // Resolution order is orderId, then orderNo, then the route's order number, each blank value
    // falling through to the next.
    val objectId = order.orderId.trim().ifBlank {
        order.orderNo.trim().ifBlank { fallbackOrderNo }
    }
    return AgentContextSnapshot(
        roundContext = JSONObject()
            .put("sessionID", request.sessionId)
            .put("roundID", request.roundId)
            .put("requestID", request.requestId),
        sceneSignal = JSONObject()
            .put("pageType", "order_detail")
            .put("route", "order/detail/$fallbackOrderNo")
            .putIfNotBlank("title", order.statusText ?: "订单详情"),
        focusObject = JSONObject()
            .put("objectType", "order")
            .put("objectId", objectId)
            .put("visibleRatio", 1.0),
        localContext = JSONObject()
            .put("source", "android_order_detail")
            .put("order", order.toAgentOrderContextJson(logistics))
    )
}

private fun buildOrderDetailContextEvent(
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String,
    dwellMs: Long
): JSONObject {
    return buildAgentContextEventPayload(
        target = orderDetailContextTarget(order, fallbackOrderNo),
        eventAction = "page_dwell",
        dwellMs = dwellMs,
        triggerSource = "android_order"
    )
}

private fun buildOrderDetailContextFeedback(
    response: JSONObject,
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String,
    feedbackAction: String
): JSONObject {
    return buildAgentContextFeedbackPayload(
        response = response,
        target = orderDetailContextTarget(order, fallbackOrderNo),
        feedbackAction = feedbackAction
    )
}

private fun presentOrderStatusExplainBubble(
    response: JSONObject,
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String
): Boolean {
    // Three checks must all pass before anything is shown: the decision is "show_bubble", a
    // "delivery" object exists, and its actionId is "order_status_explain". Any miss returns false
    // and presents nothing.
    if (response.optString("decision") != "show_bubble") return false
    val delivery = response.optJSONObject("delivery") ?: return false
    if (delivery.optString("actionId") != "order_status_explain") return false
    val target = orderDetailContextTarget(order, fallbackOrderNo)
    val metadata = contextEventBubbleMetadata(
        response = response,
        target = target,
        eventPageName = "订单解释"
    )
    FloatingIPBubbleCenter.present(
        FloatingIPBubbleItem(
            id = "context.event.order_status_explain:${orderContextObjectId(order, fallbackOrderNo)}",
            content = delivery.optString("text").ifBlank { "要我帮你解释下这个订单状态和下一步吗？" },
            metadata = metadata,
            actions = listOf(
                FloatingIPBubbleAction("context_event_decline", "不用"),
                FloatingIPBubbleAction("context_event_accept", "可以", isPrimary = true)
            ),
            autoDismiss = false
        )
    )
    return true
}

private fun orderDetailContextTarget(
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String
): AgentContextEventTarget {
    return AgentContextEventTarget(
        pageType = "order_detail",
        route = "order/detail/$fallbackOrderNo",
        objectType = "order",
        objectId = orderContextObjectId(order, fallbackOrderNo),
        objectKey = "order:$fallbackOrderNo",
        title = order.statusText ?: "订单详情"
    )
}

private fun OrderDetailGatewayItem.toAgentOrderContextJson(
    logistics: LogisticsProgressGatewayItem?
): JSONObject {
    return JSONObject()
        .putIfNotNull("outerStatus", outerStatus)
        .putIfNotBlank("statusText", statusText)
        .putIfNotBlank("storeName", storeName)
        .putIfNotBlank("productAmount", productAmount)
        .putIfNotBlank("freight", freight)
        .putIfNotBlank("couponAmount", couponAmount)
        .putIfNotBlank("promotionAmount", promotionAmount)
        .putIfNotBlank("memberDiscount", memberDiscount)
        .putIfNotBlank("pointAmount", pointAmount)
        .putIfNotBlank("totalAmount", totalAmount)
        .putIfNotBlank("payChannelName", payChannelName)
        .putIfNotBlank("createTime", createTime)
        .putIfNotBlank("payTime", payTime)
        .putIfNotBlank("deliverTime", deliverTime)
        .putIfNotBlank("receiptTime", receiptTime)
        .putIfNotBlank("orderAutoCanceledAt", orderAutoCanceledAt)
        .put("showPay", showPay)
        .put("showCancel", showCancel)
        .put("showModifyConsignee", showModifyConsignee)
        .put("showReceive", showReceive)
        .put("showComment", showComment)
        .put("showAfterSales", showAfterSales)
        .put("showDelete", showDelete)
        .put("showBuyAgain", showBuyAgain)
        .put("showInvoice", showInvoice)
        .put(
            "products",
            JSONArray(products.map { it.toAgentOrderProductContextJson() })
        )
        .apply {
            // The "latestLogistics" object is written only when a latest node exists. The `?:`
            // falls back only on null, so a blank ftime is not replaced by time; the key is just
            // omitted.
            logistics?.latestNode?.let { node ->
                put(
                    "latestLogistics",
                    JSONObject()
                        .putIfNotBlank("context", node.context)
                        .putIfNotBlank("time", node.ftime ?: node.time)
                        .putIfNotBlank("status", node.status ?: node.statusCode)
                        .putIfNotBlank("company", logistics.com)
                )
            }
            // Without logistics or a node list, the count is written as 0 rather than left out.
            put("logisticsNodeCount", logistics?.nodes?.size ?: 0)
            // This flag is written on every call, so consumers can tell "no node" apart from a
            // missing key.
            put("hasLogisticsNode", logistics?.latestNode != null)
        }
}

private fun buildOrderStatusExplainText(
    order: OrderDetailGatewayItem,
    logistics: LogisticsProgressGatewayItem?
): String {
    // Example: status "待发货", product "T恤", total "59.00", no hints gives three lines:
    // 这个订单现在是「待发货」。 / 商品是 T恤，合计 59.00。 / 我建议先看状态…
    val statusText = order.statusText?.trim().orEmpty().ifBlank { "当前订单" }
    val actionHints = buildOrderActionHints(order)
    val latestLogistics = logistics?.latestNode?.let { node ->
        listOfNotNull(
            node.context?.trim()?.takeIf { it.isNotBlank() },
            (node.ftime ?: node.time)?.trim()?.takeIf { it.isNotBlank() }
        ).joinToString("，")
    }.orEmpty()
    val firstProduct = order.products.firstOrNull()?.name?.trim().orEmpty()

    return buildList {
        add("这个订单现在是「$statusText」。")
        if (firstProduct.isNotBlank()) {
            // The total is mentioned only inside the product line, so a missing product name also
            // hides the total.
            val totalSuffix = order.totalAmount?.trim()?.takeIf { it.isNotBlank() }
                ?.let { "，合计 $it" }
                .orEmpty()
            add("商品是 $firstProduct$totalSuffix。")
        }
        if (latestLogistics.isNotBlank()) {
            add("最新物流：$latestLogistics。")
        }
        if (actionHints.isNotBlank()) {
            add("你现在可以$actionHints。")
        } else {
            add("我建议先看状态和物流是否有更新；如果长时间没变化，再联系商家或客服。")
        }
    }.joinToString("\n")
}

/**
 * Hints keep this fixed order and are joined with "、", for example "继续付款、取消订单". showDelete never
 * adds a hint. No flags give "".
 */
private fun buildOrderActionHints(order: OrderDetailGatewayItem): String {
    return buildList {
        if (order.showPay) add("继续付款")
        if (order.showCancel) add("取消订单")
        if (order.showModifyConsignee) add("修改地址")
        if (order.showReceive) add("确认收货")
        if (order.showComment) add("评价晒单")
        if (order.showAfterSales) add("申请售后")
        if (order.showInvoice) add("查看或申请发票")
        if (order.showBuyAgain) add("再次购买")
    }.joinToString("、")
}

private fun shouldReportOrderStatusContextEvent(
    order: OrderDetailGatewayItem,
    logistics: LogisticsProgressGatewayItem?
): Boolean {
    val statusText = order.statusText?.trim().orEmpty()
    // A blank status always suppresses reporting, whatever actions or logistics exist.
    if (statusText.isBlank()) return false

    // Report when an action is pending, logistics exist, or the order is not in a final state.
    return order.showPay ||
        order.showReceive ||
        order.showAfterSales ||
        order.showModifyConsignee ||
        logistics?.latestNode != null ||
        listOf("已完成", "已取消", "交易关闭")
            .none { marker -> statusText.contains(marker) }
}

private fun orderContextObjectId(order: OrderDetailGatewayItem, fallbackOrderNo: String): String {
    // Same chain as the snapshot's objectId, except that the route value is trimmed here.
    return order.orderId.trim().ifBlank {
        order.orderNo.trim().ifBlank { fallbackOrderNo.trim() }
    }
}

private fun OrderProductGatewayItem.toAgentOrderProductContextJson(): JSONObject {
    return JSONObject()
        .putIfNotBlank("name", name)
        .putIfNotBlank("spec", spec)
        .putIfNotBlank("unit", unit)
        .putIfNotBlank("quantity", quantity)
        .putIfNotBlank("refPrice", refPrice)
        .putIfNotBlank("deliveryTypeName", deliveryTypeName)
        .putIfNotNull("showAfterSale", showAfterSale)
}

private fun JSONObject.putIfNotBlank(key: String, value: String?): JSONObject {
    // The stored value is the trimmed text, not the original. Null, empty and whitespace-only
    // values add no key.
    val text = value?.trim().orEmpty()
    if (text.isNotBlank()) {
        put(key, text)
    }
    return this
}

private fun JSONObject.putIfNotNull(key: String, value: Any?): JSONObject {
    // Skipping null keeps an existing key intact, since org.json's put with null removes the
    // mapping.
    if (value != null) {
        put(key, value)
    }
    return this
}

private fun createBuyerInStoreRepository(mallOpenApiRetrofit: Retrofit): BuyerInStoreOrderRepository {
    // Two Retrofit instances are used: the mall open API comes from the passed-in instance, the
    // order API from AppGraph.retrofit.
    return BuyerInStoreOrderRepository.create(
        mallOpenApi = mallOpenApiRetrofit.create(AppUserControllerApi::class.java),
        appOrderApi = AppGraph.retrofit.create(OrderApiService::class.java)
    )
}
