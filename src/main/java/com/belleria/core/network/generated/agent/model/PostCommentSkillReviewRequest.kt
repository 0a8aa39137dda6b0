/*
 * Moshi serializes this request body under the @Json key names; ownerMemberID and requestID are
 * required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * All other fields default to null, so they can be left out when constructing it.
 */
data class PostCommentSkillReviewRequest(
    @Json(name = "ownerMemberID") val ownerMemberID: String,
    @Json(name = "requestID") val requestID: String,
    @Json(name = "commentIDs") val commentIDs: List<String>? = null,
    @Json(name = "contentSnippet") val contentSnippet: String? = null,
    @Json(name = "occurredAt") val occurredAt: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "title") val title: String? = null
)
