/*
 * Holds the server's drafted reply and derives from it a cooldown flag, a countdown message and a
 * candidate list that falls back to the single comment text.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 服务端拟定回复草稿。 */
@JsonClass(generateAdapter = true)
data class PostCommentAgentDraftResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "cooldownRemainingSeconds") val cooldownRemainingSeconds: Int? = null,
    @Json(name = "commentText") val commentText: String = "",
    @Json(name = "candidates") val candidatesRaw: List<PostCommentAgentDraftCandidate>? = null,
    @Json(name = "deliveryPolicy") val deliveryPolicy: String? = null,
    @Json(name = "interactionMode") val interactionMode: String? = null,
    @Json(name = "partial") val partial: Boolean = false,
) {
    val isCooldown: Boolean
        get() = status == "cooldown"

    /**
     * A missing, zero or negative seconds value shows as 1; for example, null and -5 both read
     * "1".
     */
    val cooldownMessage: String
        get() = "还剩 ${cooldownRemainingSeconds?.coerceAtLeast(1) ?: 1} 秒后可重新生成"

    /**
     * Non-empty server candidates are returned as they are; otherwise a non-blank commentText,
     * trimmed, becomes one candidate with id "candidate_1", and blank text gives an empty list.
     */
    val candidates: List<PostCommentAgentDraftCandidate>
        get() {
            val normalized = candidatesRaw.orEmpty()
            if (normalized.isNotEmpty()) return normalized
            val fallbackText = commentText.trim()
            if (fallbackText.isEmpty()) return emptyList()
            return listOf(PostCommentAgentDraftCandidate("candidate_1", fallbackText))
        }
}
