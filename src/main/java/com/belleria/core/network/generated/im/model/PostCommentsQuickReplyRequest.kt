/*
 * Moshi JSON body pairing reply text with a notice ID; both are required.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostCommentsQuickReplyRequest(
    @Json(name = "content")
    val content: String,
    @Json(name = "noticeID")
    val noticeID: String
)
