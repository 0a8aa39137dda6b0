package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 后端游标分页的结果，hasMore 表示是否还有下一页，nextOffset 为下一页的偏移量。
 */
@JsonClass(generateAdapter = true)
data class BountyScrollPageResult(
    @param:Json(name = "data") val data: List<BountyDetailResponse> = emptyList(),
    @param:Json(name = "hasMore") val hasMore: Boolean = false,
    @param:Json(name = "nextOffset") val nextOffset: Long = 0
)
