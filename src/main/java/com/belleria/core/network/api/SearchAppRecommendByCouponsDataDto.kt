/*
 * Moshi maps the response's "list" array here, and it stays null when that key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SearchAppRecommendByCouponsDataDto(
    @Json(name = "list") val list: List<SearchAppRecommendByCouponsItemDto>? = null,
)
