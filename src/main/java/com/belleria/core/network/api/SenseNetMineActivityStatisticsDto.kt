package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 当前用户活动统计JSON模型。
 */
data class SenseNetMineActivityStatisticsDto(
    /**
     * @property createdCnt 创建活动数。
     */
    @Json(name = "createdCnt")
    val createdCnt: Int? = null,
    /**
     * @property joinedCnt 已参与活动数。
     */
    @Json(name = "joinedCnt")
    val joinedCnt: Int? = null,
    /**
     * @property upcomingCnt 即将开始活动数。
     */
    @Json(name = "upcomingCnt")
    val upcomingCnt: Int? = null
)
