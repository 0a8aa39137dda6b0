/*
 * Holds one comment as a Moshi adapter decodes it from JSON, with a default for every field so
 * that missing keys become empty strings, zeros, false or null. Replies use the same type, so a
 * comment thread decodes as a nested tree. The two nullable raw lists are read through non-null
 * getters.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi codegen builds the adapter, and the constructor defaults fill
 * in any key that is absent.
 */
@JsonClass(generateAdapter = true)
data class CommentItem(
    @Json(name = "commentId") val commentId: String = "",
    @Json(name = "signalId") val signalId: String = "",
    @Json(name = "authorMemberId") val authorMemberId: String = "",
    @Json(name = "authorMemberIdKind") val authorMemberIdKind: String? = null,
    @Json(name = "authorNickname") val authorNickname: String = "",
    @Json(name = "authorAvatar") val authorAvatar: String? = null,
    @Json(name = "content") val content: String = "",
    @Json(name = "parentCommentId") val parentCommentId: String? = null,
    @Json(name = "mentionMemberId") val mentionMemberId: String? = null,
    @Json(name = "mentionNickname") val mentionNickname: String? = null,
    @Json(name = "likeCount") val likeCount: Int = 0,
    @Json(name = "liked") val liked: Boolean = false,
    @Json(name = "createdAt") val createdAt: Long = 0L,
    @Json(name = "updatedAt") val updatedAt: Long = 0L,
    @Json(name = "edited") val edited: Boolean = false,
    @Json(name = "isOfficialAi") val isOfficialAi: Boolean = false,
    @Json(name = "replies") val repliesRaw: List<CommentItem>? = null,
    @Json(name = "imageUrls") val imageUrlsRaw: List<String>? = null,
    @Json(name = "voiceUrl") val voiceUrl: String? = null,
    @Json(name = "voiceDurationSec") val voiceDurationSec: Int = 0,
) {
    /**
     * This is recomputed on each access, not stored. A null or missing "replies" key yields an
     * empty list, so callers can walk the tree without null checks.
     */
    val replies: List<CommentItem> get() = repliesRaw ?: emptyList()
    /**
     * This follows the same rule as replies: null or absent imageUrls becomes an empty list.
     */
    val imageUrls: List<String> get() = imageUrlsRaw ?: emptyList()
}
