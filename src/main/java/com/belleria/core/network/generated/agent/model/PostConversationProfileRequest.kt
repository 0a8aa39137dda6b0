/*
 * Conversation profile body in which every field is optional and defaults to null, so an instance
 * can be built with any subset of them.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostConversationProfileRequest(
    @Json(name = "boundaries")
    val boundaries: String? = null,
    @Json(name = "notes")
    val notes: String? = null,
    @Json(name = "peerAddressing")
    val peerAddressing: String? = null,
    @Json(name = "replyStyle")
    val replyStyle: String? = null,
    @Json(name = "sharedContext")
    val sharedContext: String? = null,
)
