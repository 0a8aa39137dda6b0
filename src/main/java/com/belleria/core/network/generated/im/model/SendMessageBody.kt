/*
 * JSON message from sendID to recvID, where content is a free-form map and contentType an integer
 * code.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only ex is optional and defaults to null; the other four fields are required.
 */
data class SendMessageBody(
    @Json(name = "content") val content: Map<String, Any>,
    @Json(name = "contentType") val contentType: Int,
    @Json(name = "recvID") val recvID: String,
    @Json(name = "sendID") val sendID: String,
    @Json(name = "ex") val ex: String? = null
)
