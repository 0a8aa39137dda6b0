package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 请求 Body。 */
@JsonClass(generateAdapter = true)
data class PostCommentAgentReplyRequest(
    @Json(name = "triggerCommentId") val triggerCommentId: String,
    @Json(name = "targetCommentId") val targetCommentId: String? = null,
)
