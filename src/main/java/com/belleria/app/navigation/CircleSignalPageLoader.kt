/*
 * Fetches one page of a circle's signals and maps each DTO into a list item with fallback title,
 * author name and cover image. The cover comes from the first image, else a processed video
 * thumbnail, else an empty string. nextPage is always page + 1.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.msg.CircleSignalListItem
import com.belleria.feature.msg.CircleSignalListLoadResult

internal suspend fun loadCircleSignalPage(
    circleId: String,
    page: Int,
    pageSize: Int,
): CircleSignalListLoadResult {
    val response = AppGraph.signalDetailApi.listByCircle(circleId, page, pageSize)
    val items = response.items.map { dto ->
        val displayTitle = dto.displayTitle.ifBlank { "动态" }
        val displaySummaryOrContent = dto.displaySummaryOrContent
        // Prefer the first image; fall back to a video thumbnail when there is none.
        val coverUrl = MediaUrlUtils.firstImageUrlForCover(dto.mediaUrls)?.takeIf { it.isNotBlank() }?.let { cover ->
            MediaUrlUtils.processedImageUrl(cover, MediaUrlUtils.SignalImageUsage.FeedMediaGrid)
        }
            ?: dto.videoUrl?.trim()?.takeIf { it.isNotEmpty() && (MediaUrlUtils.isVideoUrl(it) || MediaUrlUtils.isDirectHttpVideoSource(it)) }
                ?.let { videoUrl ->
                    MediaUrlUtils.processedImageUrl(
                        MediaUrlUtils.previewThumbnailUrl(videoUrl),
                        MediaUrlUtils.SignalImageUsage.FeedMediaGrid,
                    )
                }
            ?: ""
        CircleSignalListItem(
            signalId = dto.signalId,
            authorMemberId = dto.memberId,
            authorDisplayName = dto.resolvedMemberNickname?.trim()?.takeIf { it.isNotEmpty() } ?: "用户",
            headline = displayTitle,
            body = displaySummaryOrContent,
            coverImageUrl = coverUrl,
            tags = dto.tags?.map { it.trim() }?.filter { it.isNotEmpty() }?.take(4).orEmpty(),
            likeCount = dto.likeCount,
            commentCount = dto.commentCount,
            createdAtEpochSeconds = dto.createdAt,
        )
    }
    // hasMore compares page * pageSize with total. For example, page 2, size 20 and total 45 gives
    // 40 < 45, so true. Page 3 gives 60, so false.
    return CircleSignalListLoadResult(
        items = items,
        nextPage = page + 1,
        hasMore = page * pageSize < response.total,
    )
}
