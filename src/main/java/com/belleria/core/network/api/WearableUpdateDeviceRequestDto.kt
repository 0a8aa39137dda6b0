/*
 * Moshi-mapped request body describing a wearable device's nickname, model, serial number,
 * battery, versions, protocol and status.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The battery value is the only nullable field and defaults to null, while every string field
 * defaults to empty.
 */
data class WearableUpdateDeviceRequestDto(
    @Json(name = "nickname") val nickname: String = "",
    @Json(name = "model") val model: String = "",
    @Json(name = "serialNo") val serialNo: String = "",
    @Json(name = "battery") val battery: Int? = null,
    @Json(name = "version") val version: String = "",
    @Json(name = "softwareVersion") val softwareVersion: String = "",
    @Json(name = "protocol") val protocol: String = "",
    @Json(name = "status") val status: String = ""
)
