/*
 * Moshi-mapped wrapper holding a nullable list of summary rows.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MallTradeSummaryData(
    @Json(name = "rows") val rows: List<MallTradeSummaryRowDto>? = null,
)
