package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 会话内实时状态心跳请求体
 *
 * @param poiID 地点ID
 * @param presenceStatus 个人状态
 */

data class HeartbeatPresenceBody(

    /* 地点ID */
    @Json(name = "poiID")
    val poiID: kotlin.String? = null,

    /* 个人状态 */
    @Json(name = "presenceStatus")
    val presenceStatus: kotlin.String? = null

)
