/*
 * Holds one feed entry attached to a point of interest, read from JSON through a Moshi adapter
 * requested by @JsonClass.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so an entry with missing keys still builds: strings become empty,
 * counts zero, optional fields null. The JSON key mediaUrls fills mediaUrlsRaw, and callers read
 * the non-null getter below.
 */
@JsonClass(generateAdapter = true)
data class PoiFeedItem(
    @Json(name = "feedId") val feedId: String = "",
    @Json(name = "signalId") val signalId: String = "",
    @Json(name = "memberNickname") val memberNickname: String = "",
    @Json(name = "memberAvatar") val memberAvatar: String? = null,
    @Json(name = "contentText") val contentText: String = "",
    @Json(name = "mediaUrl") val mediaUrl: String? = null,
    @Json(name = "mediaUrls") val mediaUrlsRaw: List<String>? = null,
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "likeCount") val likeCount: Int = 0,
    @Json(name = "dislikeCount") val dislikeCount: Int = 0,
    @Json(name = "likeType") val likeType: Int = 0,
    @Json(name = "commentCount") val commentCount: Int = 0,
    @Json(name = "createdAt") val createdAt: String = "",
) {
    /** 空 mediaUrls 安全处理：始终返回非 null List */
    val mediaUrls: List<String>
        get() = mediaUrlsRaw ?: emptyList()
}
