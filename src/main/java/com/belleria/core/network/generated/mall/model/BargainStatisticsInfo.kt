package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 砍价统计
 */
data class BargainStatisticsInfo(
    @Json(name = "historicalBargainCount")
    val historicalBargainCount: Long? = null,
    @Json(name = "currentBargainCount")
    val currentBargainCount: Long? = null
)
