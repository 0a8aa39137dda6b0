package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalItem
import com.belleria.feature.profile.ui.history.BrowseHistorySignalCard

internal fun BrowseHistorySignalCard.toSignalItemForBrowseHistory(): SignalItem {
    // Media URLs are trimmed and blanks are dropped. A non-blank cover goes first unless already
    // present. For example, cover "c" with [" a ", "", "c"] gives [a, c], and cover "d" gives [d,
    // a, c].
    val gallery = mediaUrls.map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
    val cover = coverUrl.trim()
    if (cover.isNotEmpty() && cover !in gallery) {
        gallery.add(0, cover)
    }
    // Blank text fields become null.
    return SignalItem(
        id = signalId,
        authorMemberId = authorMemberId,
        authorName = authorName.takeIf { it.isNotBlank() },
        authorAvatar = authorAvatar.takeIf { it.isNotBlank() },
        title = title.takeIf { it.isNotBlank() },
        content = summary.takeIf { it.isNotBlank() },
        cover = summary.trim(),
        mediaType = mediaType.takeIf { it.isNotBlank() },
        videoId = videoUrl.takeIf { it.isNotBlank() },
        galleryImages = gallery,
        likeCount = likeCount,
        commentCount = commentCount,
        createdAt = createdAt,
    )
}
