/*
 * Moshi-mapped row pairing a star value with a sum; both are nullable.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MallTradeSummaryRowDto(
    @Json(name = "star") val star: Int? = null,
    @Json(name = "sum") val sum: Int? = null,
)
