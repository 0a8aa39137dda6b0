/*
 * Serialized body with one required content string and six optional fields that default to null;
 * each property maps to the JSON key of the same name.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentRequest(
    @Json(name = "content") val content: String,
    @Json(name = "parentCommentId") val parentCommentId: String? = null,
    @Json(name = "mentionMemberId") val mentionMemberId: String? = null,
    @Json(name = "mentionMemberIdKind") val mentionMemberIdKind: String? = null,
    @Json(name = "imageUrls") val imageUrls: List<String>? = null,
    @Json(name = "voiceUrl") val voiceUrl: String? = null,
    @Json(name = "voiceDurationSec") val voiceDurationSec: Int? = null
)
