package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 踢出会话成员请求体
 *
 * @param targetMemberID 目标成员ID
 */

data class KickBody(

    /* 目标成员ID */
    @Json(name = "targetMemberID")
    val targetMemberID: kotlin.Long

)
