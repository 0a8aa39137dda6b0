/*
 * Five optional, nullable parameters for a comment-agent draft request, each null by default,
 * mapped by Moshi under the same JSON names.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentAgentDraftRequest(
    @Json(name = "rootCommentId") val rootCommentId: String? = null,
    @Json(name = "targetCommentId") val targetCommentId: String? = null,
    @Json(name = "previousDraft") val previousDraft: String? = null,
    @Json(name = "requirement") val requirement: String? = null,
    @Json(name = "candidateCount") val candidateCount: Int? = null,
)
