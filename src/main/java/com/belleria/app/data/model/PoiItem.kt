package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 单个PoI点位数据类
 * 用于Moshi JSON序列化/反序列化
 */
@JsonClass(generateAdapter = true)
data class PoiItem(
    @Json(name = "poiId") val poiId: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "geo") val geo: List<Double> = emptyList(),
    @Json(name = "status") val status: String = "",
    @Json(name = "coverImageUrl") val coverImageUrl: String? = null,
    @Json(name = "gaodePoiId") val gaodePoiId: String? = null,
    @Json(name = "createdAt") val createdAt: String = "",
    @Json(name = "distanceMeters") val distanceMeters: Double? = null
)
