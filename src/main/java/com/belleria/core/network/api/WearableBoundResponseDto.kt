/*
 * Describes a bound wearable as returned by the server, mapping JSON keys such as "deviceID" onto
 * Kotlin names; every property has a default for when its key is absent, and toDeviceInfo turns it
 * into the device list item type.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/** Response schema for a bound device. */
data class WearableBoundResponseDto(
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
    @Json(name = "reportConfig") val reportConfig: WearableReportConfigDto? = null,
) {
    /**
     * Copies each field across by name except reportConfig, which the device info type has no
     * field for and so loses; the images list is passed by reference, not copied.
     */
    fun toDeviceInfo() = WearableDeviceInfoDto(
        deviceId = deviceId, deviceType = deviceType, model = model, mac = mac,
        serialNo = serialNo, name = name, nickname = nickname, vendor = vendor,
        images = images, boundedAt = boundedAt, createdAt = createdAt, updatedAt = updatedAt,
    )
}
