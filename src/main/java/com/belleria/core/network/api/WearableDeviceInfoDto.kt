package com.belleria.core.network.api

import com.squareup.moshi.Json

/** Device info, also used as the item type of device lists. */
data class WearableDeviceInfoDto(
    @Json(name = "deviceID") val deviceId: String = "",
    @Json(name = "deviceType") val deviceType: String = "",
    @Json(name = "model") val model: String = "",
    @Json(name = "mac") val mac: String = "",
    @Json(name = "serialNo") val serialNo: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "nickname") val nickname: String = "",
    @Json(name = "vendor") val vendor: String = "",
    @Json(name = "images") val images: List<String>? = null,
    @Json(name = "boundedAt") val boundedAt: Long = 0,
    @Json(name = "createdAt") val createdAt: Long = 0,
    @Json(name = "updatedAt") val updatedAt: Long = 0,
)
