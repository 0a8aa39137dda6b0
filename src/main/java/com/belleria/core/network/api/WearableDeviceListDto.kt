package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 可穿戴设备列表 */
data class WearableDeviceListDto(
    @Json(name = "items") val items: List<WearableDeviceInfoDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
)
