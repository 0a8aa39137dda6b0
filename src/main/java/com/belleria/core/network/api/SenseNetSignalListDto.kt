/*
 * Holds a total count and a list of signals; either may be null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetSignalListDto(
    @Json(name = "total") val total: Int? = null,
    @Json(name = "items") val items: List<SenseNetSignalDto>? = null
)
