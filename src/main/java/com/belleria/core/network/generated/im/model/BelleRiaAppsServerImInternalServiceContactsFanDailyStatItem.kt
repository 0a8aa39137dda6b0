package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 单日粉丝增长趋势
 *
 * @param date
 * @param increase
 * @param decrease
 */

data class BelleRiaAppsServerImInternalServiceContactsFanDailyStatItem(

    @Json(name = "date")
    val date: String,

    @Json(name = "decrease")
    val decrease: Long,

    @Json(name = "increase")
    val increase: Long
)
