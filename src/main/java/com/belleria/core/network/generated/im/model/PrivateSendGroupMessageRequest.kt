/*
 * Moshi-mapped body for sending a group message; every field but ex is required, and content is a
 * free-form JSON object.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateSendGroupMessageRequest(
        @Json(name = "content") val content: Map<String, Any>,
        @Json(name = "contentType") val contentType: Int,
        @Json(name = "recvID") val recvID: String,
        @Json(name = "sendID") val sendID: String,
        @Json(name = "ex") val ex: String? = null
)
