/*
 * Holds one signal's detail as decoded from JSON by the adapter that Moshi generates for this
 * class, with each property bound to the key named in its @Json annotation. A key missing from the
 * payload takes the constructor default, so absent strings become empty or null, counts become
 * zero and flags false. An explicit JSON null for a non-null property such as content or likeCount
 * fails decoding rather than falling back to the default. Media links arrive under the mediaUrls
 * key into mediaUrlsRaw, which stays nullable.
 */
package com.belleria.app.data.model

import com.belleria.core.network.api.SignalOnlineActivityParticipationItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 讯号详情数据模型
 */
@JsonClass(generateAdapter = true)
data class SignalDetail(
    @Json(name = "signalId") val signalId: String = "",
    @Json(name = "memberId") val memberId: String = "",
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
    @Json(name = "memberNickname") val memberNickname: String? = null,
    @Json(name = "memberAvatar") val memberAvatar: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "content") val content: String = "",
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "mediaUrls") val mediaUrlsRaw: List<String>? = null,
    @Json(name = "poiName") val poiName: String = "",
    @Json(name = "cityName") val cityName: String? = null,
    @Json(name = "districtName") val districtName: String? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "likeCount") val likeCount: Int = 0,
    @Json(name = "dislikeCount") val dislikeCount: Int = 0,
    @Json(name = "likeType") val likeType: Int = 0,
    @Json(name = "favoriteCount") val favoriteCount: Int = 0,
    @Json(name = "isFavorited") val isFavorited: Boolean = false,
    @Json(name = "commentCount") val commentCount: Int = 0,
    @Json(name = "visibility") val visibility: String = "",
    @Json(name = "lat") val lat: Double = 0.0,
    @Json(name = "lng") val lng: Double = 0.0,
    @Json(name = "createdAt") val createdAt: Long = 0L,
    @Json(name = "poiId") val poiId: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusLabel") val statusLabel: String? = null,
    @Json(name = "groupId") val groupId: String? = null,
    @Json(name = "managedGroupIds") val managedGroupIds: List<String>? = null,
    @Json(name = "groupName") val groupName: String? = null,
    @Json(name = "groupFaceUrl") val groupFaceUrl: String? = null,
    @Json(name = "circleSummaries") val circleSummaries: List<SignalCircleSummaryDto>? = null,
    @Json(name = "linked") val linked: List<SignalLinkedRef>? = null,
    @Json(name = "mentionAt") val mentionAt: List<SignalMentionAt>? = null,
    @Json(name = "participatingOnlineActivities") val participatingOnlineActivities: List<SignalOnlineActivityParticipationItem>? = null,
    @Json(name = "rejectReason") val rejectReason: String? = null,
) {
    // Has no backing field, so it is not read from or written to JSON. It is computed again on
    // each access, turning an absent or null mediaUrls key into an empty list so callers can
    // iterate without a null check. For example, a payload with no mediaUrls key yields an empty
    // list here.
    val mediaUrls: List<String> get() = mediaUrlsRaw ?: emptyList()
}
