/*
 * SignalItem models one signal post as Moshi decodes it from JSON: author fields, text, media,
 * tags, counters, coordinates, status and linked or mentioned references. The computed members
 * below normalize this raw data for display. They trim text, turn nulls into empty values, and
 * fall back from flat author fields to the nested memberInfo object. The two cover-size fields are
 * never read from JSON and only feed the aspect-ratio helper.
 */
package com.belleria.app.data.model

import com.belleria.core.network.api.SignalOnlineActivityParticipationItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen uses the Kotlin default values for keys missing from the JSON, and the ignored
 * cover fields must have defaults for the generated adapter to work.
 */
@JsonClass(generateAdapter = true)
data class SignalItem(
    @Json(name = "signalId") val signalId: String = "",
    @Json(name = "memberId") val memberId: String = "",
    @Json(name = "memberNickname") val memberNickname: String? = null,
    @Json(name = "memberAvatar") val memberAvatar: String? = null,
    @Json(name = "memberInfo") val memberInfo: SignalMemberInfo? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "content") val content: String = "",
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "mediaUrls") val mediaUrlsRaw: List<String>? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "poiName") val poiName: String = "",
    @Json(name = "likeCount") val likeCount: Int = 0,
    @Json(name = "dislikeCount") val dislikeCount: Int = 0,
    @Json(name = "commentCount") val commentCount: Int = 0,
    @Json(name = "likeType") val likeType: Int = 0,
    @Json(name = "visibility") val visibility: String = "",
    @Json(name = "lat") val lat: Double = 0.0,
    @Json(name = "lng") val lng: Double = 0.0,
    @Json(name = "createdAt") val createdAt: Long = 0L,
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusLabel") val statusLabel: String? = null,
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
    @Json(name = "linked") val linked: List<SignalLinkedRef>? = null,
    @Json(name = "mentionAt") val mentionAt: List<SignalMentionAt>? = null,
    /** 已参与的线上活动档期 */
    @Json(name = "participatingOnlineActivities")
    val participatingOnlineActivities: List<SignalOnlineActivityParticipationItem>? = null,
    /** 封面原始像素宽度，不参与 JSON 序列化。 */
    @Json(ignore = true) val coverPixelWidth: Double? = null,
    /** 封面原始像素高度，不参与 JSON 序列化。 */
    @Json(ignore = true) val coverPixelHeight: Double? = null,
) {
    // A null or absent mediaUrls key yields an empty list, so iterating over it needs no null
    // check.
    val mediaUrls: List<String> get() = mediaUrlsRaw ?: emptyList()

    /** The trimmed title, or "" when there is none. */
    val displayTitle: String get() = title?.trim().orEmpty()

    /** 扁平字段优先，否则读 [memberInfo] */
    val resolvedMemberNickname: String?
        get() = memberNickname?.trim()?.takeIf { it.isNotEmpty() }
            ?: memberInfo?.nickname?.trim()?.takeIf { it.isNotEmpty() }

    // The avatar follows the same precedence as the nickname: a memberAvatar of "  " trims to
    // empty, so memberInfo.avatar is used instead, and the result is null when both are blank.
    val resolvedMemberAvatar: String?
        get() = memberAvatar?.trim()?.takeIf { it.isNotEmpty() }
            ?: memberInfo?.avatar?.trim()?.takeIf { it.isNotEmpty() }

    /** 封面宽高比；任一边缺失或不大于 0.5 时返回 null。 */
    fun getCoverWidthOverHeight(): Float? {
        val covW = coverPixelWidth ?: return null
        val covH = coverPixelHeight ?: return null
        // Values at or below 0.5 count as missing, which also keeps the division from using a zero
        // height.
        if (covW <= 0.5 || covH <= 0.5) return null
        // For example, 1080 by 1440 gives 0.75.
        return (covW / covH).toFloat()
    }

    /** 展示用标题（去空白）。 */
    @JvmName("displayTitleText")
    fun getDisplayTitle(): String = title?.trim().orEmpty()

    // A summary of "  " trims to empty, so the trimmed content is shown instead, and that text may
    // itself be empty.
    val displaySummaryOrContent: String get() {
        val s = summary?.trim().orEmpty()
        return if (s.isEmpty()) content.trim() else s
    }
}
