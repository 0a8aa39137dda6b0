/*
 * Moshi body for explore search. The raw query text is required, and the page size is optional.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetExploreSearchRequestDto(
    @Json(name = "rawText") val rawText: String,
    @Json(name = "pageSize") val pageSize: Int? = null
)
