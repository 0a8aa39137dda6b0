/*
 * Groups the from, cur and to route points, and any of them may be absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class LogisticsRouteInfoData(
    @Json(name = "from") val from: LogisticsRoutePointData? = null,
    @Json(name = "cur") val cur: LogisticsRoutePointData? = null,
    @Json(name = "to") val to: LogisticsRoutePointData? = null
)
