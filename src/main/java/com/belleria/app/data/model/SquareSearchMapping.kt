/*
 * Converts between square feed models. A recommended item becomes a search message typed SIGNAL,
 * and a search message becomes a SignalItem only if it passes the signal and id checks.
 */
package com.belleria.app.data.model

import com.belleria.core.network.api.SquareSearchMessageDto

/** 将推荐广场条目转成 [SquareSearchMessageDto]。 */
fun RecommendSquareItemDto.toSquareSearchMessageDto(): SquareSearchMessageDto {
    // A missing content block is replaced by a default one, so every content field reads its
    // defaults, and null content becomes an empty string.
    val cb = contentBlock ?: RecommendSquareContentDto()
    return SquareSearchMessageDto(
        messageType = "SIGNAL",
        id = id,
        publisherMemberId = publisherMemberId,
        publisherNickname = publisherNickname,
        publisherAvatar = publisherAvatar,
        createdAt = createdAt,
        locationDisplayName = locationDisplayName,
        content = cb.content ?: "",
        mediaUrls = cb.mediaUrls,
        mediaType = cb.mediaType,
        videoUrl = cb.videoUrl,
        likeCount = cb.likeCount,
        dislikeCount = cb.dislikeCount,
        commentCount = cb.commentCount,
        shareCount = cb.shareCount,
        likeType = cb.likeType,
    )
}

/** 非信号类型或 id 为空时返回 null。 */
fun SquareSearchMessageDto.toSignalItemOrNull(): SignalItem? {
    if (!isSignal) return null
    // The id is trimmed before the empty check, so "  42 " gives signalId "42" and an id of only
    // spaces gives null.
    val idClean = id.trim()
    if (idClean.isEmpty()) return null
    return SignalItem(
        signalId = idClean,
        memberId = publisherMemberId.trim(),
        memberNickname = publisherNickname.ifBlank { null },
        memberAvatar = publisherAvatar.ifBlank { null },
        title = title.trim().takeIf { it.isNotEmpty() },
        summary = description.trim().takeIf { it.isNotEmpty() },
        content = content,
        mediaType = mediaType?.trim()?.takeIf { it.isNotEmpty() },
        videoUrl = videoUrl,
        mediaUrlsRaw = mediaUrls,
        poiName = locationDisplayName,
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        commentCount = commentCount,
        likeType = likeType,
        createdAt = createdAt,
        lat = latitude,
        lng = longitude,
    )
}
