/*
 * Moshi maps one page of comment items with its total, page and size numbers.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMyCommentsListResponseDto(
    @param:Json(name = "total") val total: Int = 0,
    @param:Json(name = "page") val page: Int = 0,
    @param:Json(name = "size") val size: Int = 0,
    @param:Json(name = "items") val items: List<SenseNetMyCommentItemDto> = emptyList()
)
