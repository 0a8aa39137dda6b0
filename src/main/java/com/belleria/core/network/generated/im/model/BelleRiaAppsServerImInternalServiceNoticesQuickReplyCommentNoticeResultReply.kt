package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 当前回复结果。
 */
data class BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResultReply(
    @Json(name = "content") val content: String,
    @Json(name = "createdAt") val createdAt: Long,
    @Json(name = "replyId") val replyId: String,
)
