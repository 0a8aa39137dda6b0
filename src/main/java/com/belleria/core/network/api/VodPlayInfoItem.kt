package com.belleria.core.network.api

import com.squareup.moshi.Json

/** One entry of VodPlayInfoData.playInfoList. */
data class VodPlayInfoItem(
    @Json(name = "playUrl") val playUrl: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "specification") val specification: String? = null,
)
