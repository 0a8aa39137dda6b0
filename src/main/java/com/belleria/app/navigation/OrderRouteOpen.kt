/*
 * Maps the two canonical order route ids to scan dispatch actions. The list route opens the order
 * list on a tab and the detail route opens one order. Any other id gives null.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.ui.AppRoutes

object OrderRouteOpen : RouteOpenContributor {

    const val CanonicalOrderList = "order.order.list"
    const val CanonicalOrderDetail = "order.order.detail"

    override fun supportedCanonicalRouteIds(): Set<String> = setOf(
        CanonicalOrderList,
        CanonicalOrderDetail
    )

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>
    ): ScanDispatchAction? {
        return when (canonicalRouteId) {
            CanonicalOrderList -> {
                // tabIndex wins over status, and blank values count as missing, so {status=" 2 "}
                // opens tab 2 and empty params open tab 0.
                val tab = params["tabIndex"]?.trim()?.takeIf { it.isNotEmpty() }
                    ?: params["status"]?.trim()?.takeIf { it.isNotEmpty() }
                    ?: "0"
                ScanDispatchAction.Navigate(AppRoutes.orderList(status = tab))
            }

            CanonicalOrderDetail -> {
                // orderId is passed on as the route's orderNo; a missing or blank id shows a
                // missing-parameter message instead of navigating.
                val orderId = params["orderId"]?.trim().orEmpty()
                if (orderId.isEmpty()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else {
                    ScanDispatchAction.Navigate(AppRoutes.orderDetail(orderNo = orderId))
                }
            }

            else -> null
        }
    }
}
