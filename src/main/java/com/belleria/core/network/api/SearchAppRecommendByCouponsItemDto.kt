/*
 * Each list entry wraps one commodity, which stays null if the key is missing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SearchAppRecommendByCouponsItemDto(
    @Json(name = "commodity") val commodity: SearchCommodityDto? = null,
)
