package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 当前用户内容统计JSON模型。
 */
data class SenseNetMineContentStatisticsDto(
    /**
     * @property createdCnt 创建内容数。
     */
    @Json(name = "createdCnt")
    val createdCnt: Int? = null,
    /**
     * @property recentAddCnt 最近新增内容数。
     */
    @Json(name = "recentAddCnt")
    val recentAddCnt: Int? = null
)
