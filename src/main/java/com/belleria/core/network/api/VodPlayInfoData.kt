/*
 * Moshi model holding a play-info list and base info, both nullable.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class VodPlayInfoData(
    @Json(name = "playInfoList") val playInfoList: List<VodPlayInfoItem>? = null,
    @Json(name = "baseInfo") val baseInfo: VodBaseInfo? = null,
)
