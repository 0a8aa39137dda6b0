package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * DanmakuReactionSummary 是聚合后的单条弹幕点赞状态。
 */
data class BelleRiaAppsServerImInternalServiceGroupsDanmakuReactionSummary(
    @Json(name = "clientMsgID")
    val clientMsgID: String,
    @Json(name = "likeCount")
    val likeCount: Long,
    @Json(name = "likedByMe")
    val likedByMe: Boolean,
)
