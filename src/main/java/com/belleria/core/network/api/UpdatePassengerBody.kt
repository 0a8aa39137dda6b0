package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 更新乘客请求体 —— 必须带 id。 */
data class UpdatePassengerBody(
    @param:Json(name = "id") val id: Long,
    @param:Json(name = "surname") val surname: String,
    @param:Json(name = "name") val name: String,
    @param:Json(name = "certificateType") val certificateType: String = "NI",
    @param:Json(name = "certificateNo") val certificateNo: String,
    @param:Json(name = "validityPeriod") val validityPeriod: String? = null,
    @param:Json(name = "mobile") val mobile: String? = null,
)
