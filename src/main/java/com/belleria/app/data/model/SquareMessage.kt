/*
 * Holds one square feed entry decoded by Moshi, with signal, commodity and bounty entries sharing
 * a single flat set of fields. The messageType string decides which group of fields applies, and
 * the is* getters read it. Absent keys fall back to the constructor defaults, so scalars arrive as
 * empty strings, zero or null. Each nullable *Raw list is read through a matching getter that
 * substitutes an empty list, so callers can iterate without null checks.
 */
package com.belleria.app.data.model

import com.belleria.core.network.api.SignalOnlineActivityParticipationItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 广场列表条目：信号 / 商品 / 赏金 */
@JsonClass(generateAdapter = true)
data class SquareMessage(
    @Json(name = "messageType") val messageType: String = "",
    @Json(name = "id") val id: String = "",
    @Json(name = "publisherMemberId") val publisherMemberId: String = "",
    @Json(name = "publisherNickname") val publisherNickname: String = "",
    @Json(name = "publisherAvatar") val publisherAvatar: String = "",
    @Json(name = "publisherMemberIdKind") val publisherMemberIdKind: String? = null,
    @Json(name = "publisherTags") val publisherTagsRaw: List<PublisherTag>? = null,
    @Json(name = "createdAt") val createdAt: Long = 0L,
    @Json(name = "locationDisplayName") val locationDisplayName: String = "",
    @Json(name = "distanceText") val distanceText: String = "",
    @Json(name = "amountJiaozi") val amountJiaozi: Int = 0,
    /** 赏金：剩余秒数 */
    @Json(name = "countdownSeconds") val countdownSeconds: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "status") val status: String = "",
    @Json(name = "latitude") val latitude: Double = 0.0,
    @Json(name = "longitude") val longitude: Double = 0.0,
    @Json(name = "acceptRangeMeters") val acceptRangeMeters: Int = 0,
    @Json(name = "content") val content: String = "",
    @Json(name = "mediaUrls") val mediaUrlsRaw: List<String>? = null,
    /** 媒体类型 */
    @Json(name = "mediaType") val mediaType: String? = null,
    /** 视频资源链接 */
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "likeCount") val likeCount: Int = 0,
    @Json(name = "dislikeCount") val dislikeCount: Int = 0,
    /** 当前用户点赞状态 */
    @Json(name = "likeType") val likeType: Int = 0,
    @Json(name = "commentCount") val commentCount: Int = 0,
    @Json(name = "shareCount") val shareCount: Int = 0,
    // 商品专属字段
    @Json(name = "commodityId") val commodityId: String = "",
    @Json(name = "mainPic") val mainPic: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "maxPrice") val maxPrice: String = "",
    @Json(name = "minPrice") val minPrice: String = "",
    @Json(name = "activities") val activitiesRaw: List<String>? = null,
    @Json(name = "sellingPoints") val sellingPointsRaw: List<String>? = null,
    /** 已售数量 */
    @Json(name = "soldCount") val soldCount: Double? = null,
    /** 参加中的线上活动 */
    @Json(name = "participatingOnlineActivities") val participatingOnlineActivities: List<SignalOnlineActivityParticipationItem>? = null,
    // 信号专属字段
    @Json(name = "tags") val tagsRaw: List<String>? = null,
    @Json(name = "mentionAt") val mentionAtRaw: List<SignalMentionAt>? = null,
    @Json(name = "linked") val linkedRaw: List<SignalLinkedRef>? = null,
) {
    // Matching is exact and case-sensitive. A value of "bounty" or the default empty messageType
    // makes all three flags false, so callers must handle an entry that is none of the kinds.
    val isBounty: Boolean get() = messageType == "BOUNTY"
    val isSignal: Boolean get() = messageType == "SIGNAL"
    val isCommodity: Boolean get() = messageType == "COMMODITY"
    // Computed on every access rather than stored. A null publisherTagsRaw yields an empty list
    // each time, and a present list is returned as is.
    val publisherTags: List<PublisherTag> get() = publisherTagsRaw ?: emptyList()

    // These are the commodity-only lists. The null-to-empty mapping does not check messageType, so
    // they read as empty on any entry that lacks them.
    val activities: List<String> get() = activitiesRaw ?: emptyList()
    val sellingPoints: List<String> get() = sellingPointsRaw ?: emptyList()
    val mediaUrls: List<String> get() = mediaUrlsRaw ?: emptyList()
    // These are the signal-only lists, with the same null-to-empty rule. An empty result cannot
    // tell a missing key from an empty JSON array.
    val tags: List<String> get() = tagsRaw ?: emptyList()
    val mentionAt: List<SignalMentionAt> get() = mentionAtRaw ?: emptyList()
    val linked: List<SignalLinkedRef> get() = linkedRaw ?: emptyList()
}
