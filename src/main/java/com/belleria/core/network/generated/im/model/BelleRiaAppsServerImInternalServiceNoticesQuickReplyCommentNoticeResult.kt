package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/** 回复评论提醒结果。 */
data class BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResult(
    @Json(name = "noticeID") val noticeID: String,
    @Json(name = "reply") val reply: BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResultReply,
    @Json(name = "replyHistory") val replyHistory: List<BelleRiaAppsServerImInternalServiceNoticesCommentReplyHistoryItem>,
)
