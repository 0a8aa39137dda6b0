/*
 * Holds the immutable screen state for one order's detail view, combining the order, its logistics
 * progress, cancel reasons and after-sale data with loading, error and toast flags.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.CancelReasonOption
import com.belleria.core.network.gateway.AfterSaleOrderProductGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem

/**
 * Defaults describe the first frame: loading is true and every payload is empty or null until a
 * load fills it in.
 */
data class OrderDetailUiState(
    val loading: Boolean = true,
    val actionLoading: Boolean = false,
    val item: OrderDetailGatewayItem? = null,
    val logistics: LogisticsProgressGatewayItem? = null,
    val hasLogisticsNode: Boolean = false,
    val logisticsContext: String? = null,
    val logisticsTime: String? = null,
    val error: String? = null,
    val toastMessage: String? = null,
    val cancelReasons: List<CancelReasonOption> = emptyList(),
    val customerServiceUrl: String? = null,
    val afterSaleProducts: List<AfterSaleOrderProductGatewayItem> = emptyList(),
    val afterSaleLoading: Boolean = false,
    val afterSaleReturnId: String? = null,
)
