/*
 * Groups the optional from, cur and to route points held by a progress item's routeInfo.
 */
package com.belleria.core.network.gateway

data class LogisticsRouteInfoGatewayItem(
    val from: LogisticsRoutePointGatewayItem? = null,
    val cur: LogisticsRoutePointGatewayItem? = null,
    val to: LogisticsRoutePointGatewayItem? = null
)
