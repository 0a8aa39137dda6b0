/*
 * Maps a SignalItem into a preview card and shortens counts to strings with a k or w suffix.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.app.data.model.SignalItem
import com.belleria.core.common.media.MediaUrlUtils
import java.util.Locale

/**
 * The title is the first of title, summary and content that is non-blank after trimming, else
 * "动态". The cover is empty when there is no image. Masking the hash's sign bit keeps the palette
 * index in 0..3.
 */
fun mapAssistantShellCommunityPreviewItem(signal: SignalItem): AssistantShellCommunityPreviewItem =
    AssistantShellCommunityPreviewItem(
        signalId = signal.signalId,
        title = sequenceOf(signal.title, signal.summary, signal.content)
            .map { it?.trim().orEmpty() }
            .firstOrNull { it.isNotEmpty() }
            ?: "动态",
        coverUrl = MediaUrlUtils.firstImageUrlForCover(signal.mediaUrls)
            ?.let { MediaUrlUtils.processedImageUrl(it, MediaUrlUtils.SignalImageUsage.FeedMediaGrid) }
            .orEmpty(),
        authorName = signal.resolvedMemberNickname ?: "用户",
        avatarUrl = signal.resolvedMemberAvatar,
        likeCountText = compactAssistantShellCount(signal.likeCount),
        placeholderPaletteIndex = signal.signalId.hashCode().and(Int.MAX_VALUE).rem(4),
    )

fun compactAssistantShellCount(count: Int): String {
    // Negative counts are shown as "0".
    val safeValue = count.coerceAtLeast(0)
    return when {
        // 12,345 becomes 1.2345, which gives "1.2w"; 10,000 gives "1w".
        safeValue >= 10_000 -> compactNumber(safeValue.div(10_000.0), "w")
        safeValue >= 1_000 -> compactNumber(safeValue.div(1_000.0), "k")
        else -> safeValue.toString()
    }
}

private fun compactNumber(value: Double, suffix: String): String {
    // Rounds to one decimal place, so 1,234 becomes 12.34, which rounds to 12 and gives 1.2.
    val rounded = Math.round(value * 10) / 10.0
    // Counts from 9,950 to 9,999 round to 10.0k, so they are redone as "1w" rather than shown as
    // "10k".
    if (suffix == "k" && rounded >= 10.0) return compactNumber(rounded / 10.0, "w")
    // Whole values drop the decimal, so 2.0 becomes "2k". Locale.US keeps the decimal separator a
    // dot.
    val formatted = if (rounded % 1.0 == 0.0) {
        "%.0f%s".format(Locale.US, rounded, suffix)
    } else {
        "%.1f%s".format(Locale.US, rounded, suffix)
    }
    return formatted
}
