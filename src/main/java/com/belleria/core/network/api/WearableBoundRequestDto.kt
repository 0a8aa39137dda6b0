package com.belleria.core.network.api

import com.squareup.moshi.Json

/** POST /wearable/v0/device/{deviceID}/bound request body. Field names equal the JSON keys. */
data class WearableBoundRequestDto(
    @Json(name = "deviceType") val deviceType: String = "BAND",
    @Json(name = "model") val model: String = "",
    @Json(name = "mac") val mac: String,
    @Json(name = "serialNo") val serialNo: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "nickname") val nickname: String = "",
    @Json(name = "vendor") val vendor: String = "UTE",
    @Json(name = "images") val images: List<String> = emptyList(),
)
