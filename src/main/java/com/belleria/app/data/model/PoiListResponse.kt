package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * PoI列表响应数据类
 */
@JsonClass(generateAdapter = true)
data class PoiListResponse(
    @Json(name = "data") val data: List<PoiItem> = emptyList(),
    @Json(name = "total") val total: Int = 0
)
