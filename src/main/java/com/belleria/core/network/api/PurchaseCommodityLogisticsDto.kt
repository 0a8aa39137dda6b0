/*
 * Carries only a carriage type code from a commodity logistics JSON object.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PurchaseCommodityLogisticsDto(
    @Json(name = "carriageType") val carriageType: Int? = null,
)
