/*
 * Each page entry wraps one commodity, which stays null if the key is missing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SearchAppRecommendItemDto(
    @Json(name = "commodity") val commodity: SearchCommodityDto? = null,
)
