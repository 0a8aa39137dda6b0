/*
 * Moshi-mapped route point; both fields are nullable and default to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class LogisticsRoutePointData(
    @Json(name = "number") val number: String? = null,
    @Json(name = "name") val name: String? = null,
)
