/*
 * Describes the open order detail page to the agent context system. The hint is fixed by the
 * normalized order number, while each snapshot reads the latest UI state at capture time. Because
 * the State is read on every capture, a snapshot holds whatever detail and logistics had loaded by
 * then.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.State

import com.belleria.app.context.AgentContextHint
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.app.ui.order.OrderDetailUiState

class OrderDetailContextSnapshotProvider(
    private val normalizedOrderNo: String,
    private val latestOrderDetailUiState: State<OrderDetailUiState>
) : AgentContextSnapshotProvider {
    /**
     * Every key comes from the order number; for example, "A1" gives routeKey order/detail/A1 and
     * scopeKey order:A1.
     */
    override fun currentHint(): AgentContextHint {
        return AgentContextHint(
            pageType = "order_detail",
            route = "order/detail/$normalizedOrderNo",
            scopeKey = "order:$normalizedOrderNo",
            primaryObjectType = "order",
            primaryObjectId = normalizedOrderNo
        )
    }

    override suspend fun captureSnapshot(request: AgentContextSnapshotRequest): AgentContextSnapshot? {
        val detailState = latestOrderDetailUiState.value
        // Until the order detail has loaded, capture returns null rather than a partial snapshot.
        val detail = detailState.item ?: return null
        return buildOrderDetailContextSnapshot(
            request = request,
            order = detail,
            logistics = detailState.logistics,
            fallbackOrderNo = normalizedOrderNo
        )
    }
}
