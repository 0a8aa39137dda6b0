/*
 * Moshi maps this JSON request body for a distill and uses the same three fields as the
 * digital-profile request.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * ownerMemberID must be given, while activityFeedMarkdown and userNickname may be left null.
 */
data class PostDistillRequest(
    @Json(name = "ownerMemberID")
    val ownerMemberID: String,
    @Json(name = "activityFeedMarkdown")
    val activityFeedMarkdown: String? = null,
    @Json(name = "userNickname")
    val userNickname: String? = null,
)
