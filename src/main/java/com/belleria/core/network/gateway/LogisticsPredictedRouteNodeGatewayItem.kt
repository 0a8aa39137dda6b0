/*
 * Every field is a nullable string that defaults to null, so callers may supply any subset.
 */
package com.belleria.core.network.gateway

data class LogisticsPredictedRouteNodeGatewayItem(
    val arriveTime: String? = null,
    val leaveTime: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val name: String? = null,
    val state: String? = null,
    val type: String? = null,
)
