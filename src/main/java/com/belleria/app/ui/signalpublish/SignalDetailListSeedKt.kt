/*
 * Converts a list row into a SignalDetail seed and picks its cover image URL.
 * SignalDetailListSeed.put calls both when it stores a seed for the detail screen.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.SignalItem
import com.belleria.core.common.media.MediaUrlUtils

/**
 * Field-by-field copy. Any SignalDetail parameter not passed here, such as cityName or groupId,
 * keeps its constructor default.
 */
internal fun SignalItem.toDetailSeed(): SignalDetail =
    SignalDetail(
        signalId = signalId,
        memberId = memberId,
        memberIdKind = memberIdKind,
        memberNickname = resolvedMemberNickname,
        memberAvatar = resolvedMemberAvatar,
        title = title,
        content = content,
        mediaType = mediaType,
        videoUrl = videoUrl,
        mediaUrlsRaw = mediaUrls,
        poiName = poiName,
        tags = tags,
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        likeType = likeType,
        commentCount = commentCount,
        visibility = visibility,
        lat = lat,
        lng = lng,
        createdAt = createdAt,
        status = status,
        statusLabel = statusLabel,
        linked = linked,
        mentionAt = mentionAt,
        participatingOnlineActivities = participatingOnlineActivities,
    )

internal fun signalListCoverUrlForDetailSeed(signal: SignalItem): String? {
    val imgs = signal.mediaUrls.filter { it.isNotBlank() }
    // Prefers the URL that MediaUrlUtils picks as the cover from the non-blank URLs, then falls
    // back to the first non-blank one. It returns null only when every URL is blank or the list is
    // empty.
    val raw = MediaUrlUtils.firstImageUrlForCover(imgs) ?: imgs.firstOrNull() ?: return null
    return MediaUrlUtils.processedImageUrl(
        raw,
        MediaUrlUtils.SignalImageUsage.FeedMediaHero,
    )
}
