package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 评论回复通知快速回复
 *
 * @param content 回复内容
 * @param noticeID 被回复的通知 ID
 */

data class QuickReplyCommentRequest(
    /* 回复内容 */
    @Json(name = "content") val content: String,
    /* 被回复的通知 ID */
    @Json(name = "noticeID") val noticeID: String
)
