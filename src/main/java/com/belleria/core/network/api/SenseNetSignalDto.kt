/*
 * Holds a signal payload decoded by Moshi. Every field is nullable with a null default, so keys
 * missing from the JSON become null instead of failing the parse. The two cover pixel sizes are
 * marked ignore, so parsing never fills them; they are set only through the constructor or copy.
 * The computed cover ratio reads them again on every access.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Counts, coordinates and createdAt are nullable as well, so each caller must choose its own
 * fallback when a key is absent.
 */
data class SenseNetSignalDto(
    @Json(name = "signalId") val signalId: String? = null,
    @Json(name = "memberId") val memberId: String? = null,
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
    @Json(name = "memberNickname") val memberNickname: String? = null,
    @Json(name = "memberAvatar") val memberAvatar: String? = null,
    @Json(name = "memberInfo") val memberInfo: NetworkSignalMemberInfoDto? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "mediaUrls") val mediaUrls: List<String>? = null,
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "likeCount") val likeCount: Int? = null,
    @Json(name = "dislikeCount") val dislikeCount: Int? = null,
    @Json(name = "commentCount") val commentCount: Int? = null,
    @Json(name = "likeType") val likeType: Int? = null,
    @Json(name = "lat") val lat: Double? = null,
    @Json(name = "lng") val lng: Double? = null,
    @Json(name = "poiName") val poiName: String? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "mentionAt") val mentionAt: List<NetworkSignalMentionAtDto>? = null,
    @Json(name = "linked") val linked: List<NetworkSignalLinkedRefDto>? = null,
    @Json(name = "visibility") val visibility: String? = null,
    @Json(name = "createdAt") val createdAt: Long? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusLabel") val statusLabel: String? = null,
    @Json(name = "participatingOnlineActivities") val participatingOnlineActivities: List<SignalOnlineActivityParticipationItem>? = null,
    @Json(name = "rejectReason") val rejectReason: String? = null,
    @Json(ignore = true) val coverPixelWidth: Double? = null,
    @Json(ignore = true) val coverPixelHeight: Double? = null,
) {
    /** Cover aspect ratio; null when a side is missing or not above 0.5 px. */
    val coverWidthOverHeight: Float?
        get() {
            val w = coverPixelWidth
            val h = coverPixelHeight
            // Requiring both sides above 0.5 rules out a zero or tiny height, which would give an
            // infinite or huge ratio.
            if (w == null || h == null || w <= 0.5 || h <= 0.5) return null
            // The ratio is divided in Double, then narrowed to Float, so 1080 by 1350 gives 0.8f.
            return (w / h).toFloat()
        }
}
