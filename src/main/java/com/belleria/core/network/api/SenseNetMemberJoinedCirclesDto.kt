package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 用户已加入圈子列表JSON响应模型。
 */
data class SenseNetMemberJoinedCirclesDto(
    /**
     * @property total 圈子总数。
     */
    @Json(name = "total")
    val total: Int? = null,
    /**
     * @property items 圈子列表。
     */
    @Json(name = "items")
    val items: List<SenseNetProfileCircleItemDto>? = null
)
