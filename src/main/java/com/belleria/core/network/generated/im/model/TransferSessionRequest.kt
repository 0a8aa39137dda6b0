package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * * 转接会话请求
 *
 * @param conversationID
 * @param reason
 * @param serviceSessionID
 * @param targetUserId
 */
data class TransferSessionRequest (

    @Json(name = "conversationID")
    val conversationID: kotlin.String? = null,

    @Json(name = "reason")
    val reason: kotlin.String? = null,

    @Json(name = "serviceSessionID")
    val serviceSessionID: kotlin.Int? = null,

    @Json(name = "targetUserId")
    val targetUserId: kotlin.Int? = null

)
