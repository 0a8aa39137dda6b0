/*
 * Moshi model that pairs the shopDefaultType string with a list of MobileShopDto entries; either
 * one may be null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MobileShopSelectDataDto(
    @Json(name = "shopDefaultType") val shopDefaultType: String? = null,
    @Json(name = "shopSelectList") val shopSelectList: List<MobileShopDto>? = null,
)
