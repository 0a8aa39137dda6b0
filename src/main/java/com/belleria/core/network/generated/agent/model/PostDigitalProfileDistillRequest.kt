/*
 * Moshi maps this JSON request body for a digital-profile distill through each @Json name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only ownerMemberID is required; the feed markdown and the nickname default to null.
 */
data class PostDigitalProfileDistillRequest(
    @Json(name = "ownerMemberID")
    val ownerMemberID: String,
    @Json(name = "activityFeedMarkdown")
    val activityFeedMarkdown: String? = null,
    @Json(name = "userNickname")
    val userNickname: String? = null,
)
