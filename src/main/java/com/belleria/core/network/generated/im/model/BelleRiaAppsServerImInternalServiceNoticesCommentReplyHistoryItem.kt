package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 历史回复条目。
 */
data class BelleRiaAppsServerImInternalServiceNoticesCommentReplyHistoryItem(
    @Json(name = "content") val content: String,
    @Json(name = "createdAt") val createdAt: Long,
    @Json(name = "replyId") val replyId: String,
)
