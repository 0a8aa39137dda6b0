/*
 * Holds one tracking result, with every field nullable or defaulting to an empty list, and exposes
 * the first progress node's text and time through computed getters.
 */
package com.belleria.core.network.gateway

data class LogisticsProgressGatewayItem(
    val nu: String? = null,
    val ischeck: String? = null,
    val com: String? = null,
    val status: String? = null,
    val state: String? = null,
    val condition: String? = null,
    val routeInfo: LogisticsRouteInfoGatewayItem? = null,
    val predictedRoute: List<LogisticsPredictedRouteNodeGatewayItem> = emptyList(),
    val nodes: List<LogisticsProgressNodeGatewayItem> = emptyList(),
    val returnCode: String? = null,
    val message: String? = null,
    val result: Boolean? = null,
    val arrivalTime: String? = null,
    val totalTime: String? = null,
    val remainTime: String? = null,
    val isLoop: Boolean? = null
) {
    /**
     * Treats the first entry of nodes as the latest; an empty list makes this, context and ftime
     * all null.
     */
    val latestNode: LogisticsProgressNodeGatewayItem?
        get() = nodes.firstOrNull()

    val context: String?
        get() = latestNode?.context

    val ftime: String?
        get() = latestNode?.ftime
}
