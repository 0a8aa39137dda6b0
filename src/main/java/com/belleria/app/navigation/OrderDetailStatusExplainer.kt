/*
 * Supplies the order status explanation from the latest order detail UI state, which is read at
 * call time. Before the detail loads, it returns a failure with a not-yet-loaded message instead
 * of text.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.State

import com.belleria.app.ui.orb.OrbOrderStatusExplainDelegate
import com.belleria.app.ui.order.OrderDetailUiState

class OrderDetailStatusExplainer(
    private val latestOrderDetailUiState: State<OrderDetailUiState>
) : OrbOrderStatusExplainDelegate {
    override suspend fun explainOrderStatus(): Result<String> {
        val detailState = latestOrderDetailUiState.value
        val detail = detailState.item
            ?: return Result.failure(IllegalStateException("订单信息还没加载完成"))
        return Result.success(buildOrderStatusExplainText(detail, detailState.logistics))
    }
}
