/*
 * Holds one logistics progress response as Moshi maps it from JSON. The data field carries the
 * tracking nodes, routeInfo and predictedRoute carry the route points, and the returnCode, message
 * and status values are kept as raw strings.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class LogisticsProgressData(
    @Json(name = "nu") val nu: String? = null,
    @Json(name = "ischeck") val ischeck: String? = null,
    @Json(name = "com") val com: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "data") val data: List<LogisticsProgressNodeData>? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "condition") val condition: String? = null,
    @Json(name = "routeInfo") val routeInfo: LogisticsRouteInfoData? = null,
    @Json(name = "predictedRoute") val predictedRoute: List<LogisticsPredictedRouteNodeData>? = null,
    @Json(name = "returnCode") val returnCode: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "result") val result: Boolean? = null,
    @Json(name = "arrivalTime") val arrivalTime: String? = null,
    @Json(name = "totalTime") val totalTime: String? = null,
    @Json(name = "remainTime") val remainTime: String? = null,
    @Json(name = "isLoop") val isLoop: Boolean? = null
)
