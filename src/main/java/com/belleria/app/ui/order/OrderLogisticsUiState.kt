package com.belleria.app.ui.order

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem

/**
 * Logistics page state: loading until the first answer, the loaded progress (item), the map markers
 * and the driving route between them, and whether the detail sheet is open.
 */
data class OrderLogisticsUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val item: LogisticsProgressGatewayItem? = null,
    val mapPoints: List<LogisticsMapPointUiModel> = emptyList(),
    val routePoints: List<MapCoordinate> = emptyList(),
    val showDetailSheet: Boolean = false,
)
