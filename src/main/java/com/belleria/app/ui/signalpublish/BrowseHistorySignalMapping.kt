/*
 * Maps a browse-history card to a SignalItem, cleaning the media list and turning blank text
 * fields into null.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalItem
import com.belleria.feature.profile.ui.history.BrowseHistorySignalCard

internal fun BrowseHistorySignalCard.toSignalItemForBrowseHistory(): SignalItem {
    // Keeps only trimmed, non-empty URLs, so [" a ", "", "b"] becomes [a, b].
    val gallery = mediaUrls.map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
    val cover = coverUrl.trim()
    // The cover is prepended only if it is absent, so it never repeats; a cover already in the
    // gallery keeps its place.
    if (cover.isNotEmpty() && cover !in gallery) {
        gallery.add(0, cover)
    }
    return SignalItem(
        signalId = signalId,
        memberId = authorMemberId,
        memberNickname = authorName.takeIf { it.isNotBlank() },
        memberAvatar = authorAvatar.takeIf { it.isNotBlank() },
        title = title.takeIf { it.isNotBlank() },
        content = summary,
        summary = summary.trim(),
        mediaType = mediaType.takeIf { it.isNotBlank() },
        videoUrl = videoUrl.takeIf { it.isNotBlank() },
        mediaUrlsRaw = gallery,
        likeCount = likeCount,
        commentCount = commentCount,
        createdAt = createdAt,
    )
}
