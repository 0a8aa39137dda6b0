package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 广场消息列表响应 DTO
 * data 字段可为 null，使用可空类型承接
 */
@JsonClass(generateAdapter = true)
data class SquareListResponse(
    @Json(name = "data") val dataRaw: List<SquareMessage>? = null,
    @Json(name = "hasMore") val hasMore: Boolean = false,
    @Json(name = "nextOffset") val nextOffset: Long = 0L,
) {
    /** 安全获取数据列表，data 为 null 时返回空列表 */
    val data: List<SquareMessage>
        get() = dataRaw ?: emptyList()
}
