/*
 * Holds one signal that matches a bounty, decoded from JSON by a Moshi-generated adapter. Fields
 * missing from the JSON fall back to empty strings or 0L, and media URLs stay nullable until they
 * are read below.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 示例：
 * `{ signalId, memberAvatar, memberNickname, createdAt, description, mediaUrls }`
 */
@JsonClass(generateAdapter = true)
data class BountyRelatedSignalMatchResponse(
    @param:Json(name = "signalId") val signalId: String = "",
    @param:Json(name = "memberAvatar") val memberAvatar: String = "",
    @param:Json(name = "memberNickname") val memberNickname: String = "",
    @param:Json(name = "createdAt") val createdAt: Long = 0L,
    @param:Json(name = "description") val description: String = "",
    @param:Json(name = "mediaUrls") val mediaUrlsRaw: List<String>? = null
) {
    /**
     * If the JSON omits mediaUrls or sends null, callers get an empty list instead of null, so
     * they can iterate it without a null check.
     */
    val mediaUrls: List<String> get() = mediaUrlsRaw ?: emptyList()
}
