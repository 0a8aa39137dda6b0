/*
 * Holds a nullable commentId and two non-null strings, replyMode and content, each with a default
 * used when its JSON key is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentAgentReplyResponse(
    @Json(name = "commentId") val commentId: String? = null,
    @Json(name = "replyMode") val replyMode: String = "comment",
    @Json(name = "content") val content: String = ""
)
