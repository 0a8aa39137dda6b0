package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 粉丝每日增减统计结果
 *
 * @param memberId
 * @param totalFans
 * @param days
 * @param items
 */

data class BelleRiaAppsServerImInternalServiceContactsFanDailyStatsResult(

    @Json(name = "days")
    val days: Int,

    @Json(name = "items")
    val items: List<BelleRiaAppsServerImInternalServiceContactsFanDailyStatItem>,

    @Json(name = "memberId")
    val memberId: String,

    @Json(name = "totalFans")
    val totalFans: Long
)
