/*
 * Moshi response model for one sales-area entry, giving province, city and region each as a code
 * and name pair.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so keys missing from the JSON leave that
 * property null.
 */
data class EsCommodityAreaResp(
    @Json(name = "provinceCode") val provinceCode: String? = null,
    @Json(name = "provinceName") val provinceName: String? = null,
    @Json(name = "isAllCity") val isAllCity: Boolean? = null,
    @Json(name = "cityCode") val cityCode: String? = null,
    @Json(name = "cityName") val cityName: String? = null,
    @Json(name = "isAllRegion") val isAllRegion: Boolean? = null,
    @Json(name = "regionCode") val regionCode: String? = null,
    @Json(name = "regionName") val regionName: String? = null
)
