/*
 * Describes one country or area entry decoded from JSON by Moshi.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * If the payload omits telLength, it is null, not zero.
 */
data class CountryAreaData(
    @Json(name = "code") val code: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "telCode") val telCode: String? = null,
    @Json(name = "telLength") val telLength: Int? = null
)
