/*
 * Holds numeric fund mode, pay type and pay channel codes, the last two paired with name strings;
 * all five default to null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class MobilePayTypeDetailResp(
    @Json(name = "fundMode") val fundMode: Int? = null,
    @Json(name = "payType") val payType: Int? = null,
    @Json(name = "payTypeName") val payTypeName: String? = null,
    @Json(name = "payChannel") val payChannel: Int? = null,
    @Json(name = "payChannelName") val payChannelName: String? = null
)
