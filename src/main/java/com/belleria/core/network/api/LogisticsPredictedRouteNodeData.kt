/*
 * Holds one node of a route as Moshi decodes it; every field is a nullable string defaulting to
 * null, so absent keys decode without error.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class LogisticsPredictedRouteNodeData(
    @Json(name = "arriveTime") val arriveTime: String? = null,
    @Json(name = "leaveTime") val leaveTime: String? = null,
    @Json(name = "province") val province: String? = null,
    @Json(name = "city") val city: String? = null,
    @Json(name = "district") val district: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "type") val type: String? = null,
)
