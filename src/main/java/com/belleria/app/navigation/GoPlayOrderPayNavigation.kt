/*
 * Prepares payment for a GoPlay activity order and routes around it.
 * navigateToGoPlayActivityOrderPay stores the pay-success destination in the shared
 * AppGraph.orderCheckoutSession, tries to load the order detail, derives numeric order ids and an
 * amount, stores a CreatedOrderContext and then opens the cash desk. After payment,
 * resolveGoPlayActivityIdForPayResult can recover the activity id from a destination route, and
 * navigateToGoPlayActivityAfterPaySuccess clears the stored destination and returns to the
 * activity detail. The other helpers only normalize strings.
 */
package com.belleria.app.navigation

import android.util.Log
import androidx.navigation.NavController
import com.belleria.app.AppGraph
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.ui.AppRoutes
import com.belleria.feature.lumi.ui.formatGoPlayActivityPayAmountYuan
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val TAG = "GoPlayOrderPay"

/**
 * The detail's id goes first and the hint is added only if it differs, so there are no duplicates.
 * For example, hint "42" with detail "42" gives ["42"], and hint "abc" with detail "7" gives
 * ["7"].
 */
internal fun resolveGoPlayCashDeskOrderIds(
    orderIdHint: String,
    detailOrderId: String?,
): List<String> =
    buildList {
        detailOrderId?.trim()?.takeIf(::isNumericOrderId)?.let(::add)
        orderIdHint.trim().takeIf(::isNumericOrderId)?.let { if (it !in this) add(it) }
    }

/**
 * Only the canonical spelling of a positive Long passes, because the parsed value must print back
 * identically. "007", "+5", "0", "-5" and values beyond the Long range all fail.
 */
internal fun isNumericOrderId(value: String): Boolean {
    val normalized = value.trim()
    if (normalized.isEmpty()) return false
    val parsed = normalized.toLongOrNull() ?: return false
    return parsed > 0L && parsed.toString() == normalized
}

/**
 * After trimming, orderNo is used only when orderId is null or blank, and the result is "" when
 * both are missing.
 */
internal fun resolveOrderLookupKey(
    orderId: String?,
    orderNo: String? = null,
): String = orderId?.trim().orEmpty().ifEmpty { orderNo?.trim().orEmpty() }

/**
 * Non-blank trimmed list entries win, so [" 1 ", ""] gives ["1"]. Only an empty or null list falls
 * back to a single key, or to an empty list.
 */
internal fun resolveOrderLookupKeys(
    orderIds: List<String>?,
    orderId: String? = null,
    orderNo: String? = null,
): List<String> {
    val fromList = orderIds.orEmpty()
        .map(String::trim)
        .filter(String::isNotEmpty)
    if (fromList.isNotEmpty()) return fromList
    val fallback = resolveOrderLookupKey(orderId = orderId, orderNo = orderNo)
    return fallback.takeIf { it.isNotEmpty() }?.let(::listOf).orEmpty()
}

/**
 * navActivityId 为空时，从路由 goplay/detail/{activityId} 兜底解析。
 */
internal fun resolveGoPlayActivityIdForPayResult(
    navActivityId: String,
    paySuccessDestinationRoute: String?,
): String? {
    // A non-blank nav id returns at once, and the route is ignored.
    navActivityId.trim().takeIf { it.isNotBlank() }?.let { return it }
    val route = paySuccessDestinationRoute?.trim().orEmpty()
    if (!route.startsWith("goplay/detail/")) return null
    // Only the path segment before any query is decoded. For example, "goplay/detail/a%20b?x=1"
    // gives "a b", and URLDecoder also turns '+' into a space.
    return URLDecoder.decode(
        route.removePrefix("goplay/detail/").substringBefore('?'),
        StandardCharsets.UTF_8.name(),
    ).trim().takeIf { it.isNotBlank() }
}

internal fun navigateToGoPlayActivityAfterPaySuccess(
    navController: NavController,
    activityId: String,
) {
    val id = activityId.trim()
    if (id.isBlank()) return
    // Clearing happens before navigating, so the stored destination is not left in the session
    // after the return.
    AppGraph.orderCheckoutSession.clearPaySuccessDestinationRoute()
    navController.navigate(AppRoutes.goPlayDetail(id)) {
        // This pattern string must match the cash desk route as registered for the pop to find it.
        // inclusive removes the cash desk itself, and launchSingleTop avoids stacking a second
        // detail.
        popUpTo("order/cash_desk/{orderNo}?type={type}") { inclusive = true }
        launchSingleTop = true
    }
}

/**
 * 收银台总金额：订单详情金额为空或为 0 时回退活动票面价。
 */
internal fun resolveGoPlayCashDeskAmount(
    detailTotalAmount: String?,
    activityPriceFen: Long?,
): String {
    val fromDetail = detailTotalAmount?.trim()?.takeIf { it.isNotBlank() }
    // Only "0" and "0.00" count as zero, so "0.0" is returned as is. With "0.00" and a price of
    // 1990 fen, the result is the formatted 1990 fen.
    if (!fromDetail.isNullOrBlank() && fromDetail != "0" && fromDetail != "0.00") {
        return fromDetail
    }
    return formatGoPlayActivityPayAmountYuan(activityPriceFen)
}

/**
 * 写入 [com.belleria.app.order.OrderCheckoutSession]，再进入 cash_desk。
 */
internal fun navigateToGoPlayActivityOrderPay(
    scope: CoroutineScope,
    navController: NavController,
    orderNo: String,
    orderId: String,
    activityId: String,
    activityPriceFen: Long? = null,
) {
    val normalizedOrderNo = orderNo.trim()
    val orderIdHint = orderId.trim()
    val normalizedActivityId = activityId.trim()
    // A blank orderNo or activityId returns without launching. A blank orderId is allowed but
    // skips the detail lookup.
    if (normalizedOrderNo.isBlank() || normalizedActivityId.isBlank()) return
    scope.launch {
        // The destination is set before the lookup, so it stays stored even when the launch aborts
        // below.
        AppGraph.orderCheckoutSession.setPaySuccessDestinationRoute(
            AppRoutes.goPlayDetail(normalizedActivityId),
        )
        // Any failure of getOrderDetail becomes a null detail.
        val detail = orderIdHint.takeIf { it.isNotBlank() }?.let { lookupId ->
            runCatching { AppGraph.orderRepository.getOrderDetail(lookupId) }.getOrNull()
        }
        val orderIds = resolveGoPlayCashDeskOrderIds(orderIdHint, detail?.orderId)
        // On abort, nothing is navigated and the session's created order is left unchanged.
        if (orderIds.isEmpty()) {
            Log.e(
                TAG,
                "abort cash desk: missing numeric orderId activityId=$normalizedActivityId " +
                    "orderNo=$normalizedOrderNo orderIdHint=$orderIdHint",
            )
            return@launch
        }
        if (detail == null && orderIdHint.isNotBlank()) {
            Log.w(TAG, "order detail load failed, cash desk uses apply/detail orderId")
        }
        // Detail values win when present. Without a detail, storeId and orderAutoCanceledAt are
        // null and orderNo is the caller's.
        AppGraph.orderCheckoutSession.setCreatedOrder(
            createdOrder = CreatedOrderContext(
                orderIds = orderIds,
                orderNo = detail?.orderNo?.trim()?.takeIf(String::isNotBlank) ?: normalizedOrderNo,
                storeId = detail?.storeId?.trim()?.takeIf(String::isNotBlank),
                amount = resolveGoPlayCashDeskAmount(detail?.totalAmount, activityPriceFen),
                orderAutoCanceledAt = detail?.orderAutoCanceledAt?.trim()?.takeIf(String::isNotBlank),
                paymentScene = "ORDER",
            ),
        )
        Log.i(
            TAG,
            "navigate cash desk activityId=$normalizedActivityId orderNo=$normalizedOrderNo " +
                "orderIds=$orderIds detailLoaded=${detail != null}",
        )
        // The route always uses the caller's orderNo, even when the detail supplied a different
        // one.
        navController.navigate(
            AppRoutes.orderCashDesk(
                orderNo = normalizedOrderNo,
                type = "ORDER",
            ),
        )
    }
}

/**
 * The fixed type and source values tag the result screen as a GoPlay activity order payment.
 */
internal fun goPlayOrderPayResultRoute(
    orderNo: String,
    tradeNo: String,
    activityId: String,
): String =
    AppRoutes.orderPayResult(
        orderNo = orderNo,
        tradeNo = tradeNo,
        type = "ORDER",
        source = "goplayActivity",
        activityId = activityId,
    )
