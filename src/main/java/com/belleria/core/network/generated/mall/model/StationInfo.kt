/*
 * A station's code, name, phone and address, mapped to JSON keys of the same names. Every field is
 * nullable and defaults to null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class StationInfo(
    @Json(name = "stationCode") val stationCode: String? = null,
    @Json(name = "stationName") val stationName: String? = null,
    @Json(name = "stationTel") val stationTel: String? = null,
    @Json(name = "stationAddress") val stationAddress: String? = null
)
