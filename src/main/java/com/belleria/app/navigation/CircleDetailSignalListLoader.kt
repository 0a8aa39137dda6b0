/*
 * Loads one page of a circle's signals off the main thread and turns each server item into a row
 * for the message feature. The load call fetches the page from the signal detail API on the IO
 * dispatcher and maps every item's title, author, cover and tags, with fallbacks for each. It then
 * wraps the rows with paging info, and any exception is returned as a failed Result instead of
 * being thrown.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.msg.CircleSignalListItem
import com.belleria.feature.msg.CircleSignalListLoadResult
import com.belleria.feature.msg.CircleSignalListLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object CircleDetailSignalListLoader : CircleSignalListLoader {

    override suspend fun load(managedGroupId: String, page: Int, size: Int) =
        withContext(Dispatchers.IO) {
            kotlin.runCatching {
                val response =
                    AppGraph.signalDetailApi.listByCircle(
                        groupId = managedGroupId,
                        page = page,
                        size = size,
                    )
                val items =
                    response.items.map { item ->
                        val title = item.displayTitle.ifBlank { "动态" }
                        val summary = item.displaySummaryOrContent
                        // A missing first image becomes an empty string, so the cover choice below
                        // moves on to the video branch.
                        val coverPath =
                            MediaUrlUtils.firstImageUrlForCover(item.mediaUrls).orEmpty()
                        val videoPath = item.videoUrl?.trim().orEmpty()
                        // Prefer the first image; fall back to a video thumbnail.
                        val coverUrl =
                            when {
                                coverPath.isNotBlank() ->
                                    MediaUrlUtils.processedImageUrl(
                                        coverPath,
                                        MediaUrlUtils.SignalImageUsage.FeedMediaGrid,
                                    )
                                // A video yields a cover only when its path is recognized as a
                                // video URL or a direct HTTP video source; otherwise the cover
                                // stays empty.
                                videoPath.isNotEmpty() &&
                                    (
                                        MediaUrlUtils.isVideoUrl(videoPath) ||
                                            MediaUrlUtils.isDirectHttpVideoSource(videoPath)
                                        ) ->
                                    MediaUrlUtils.processedImageUrl(
                                        MediaUrlUtils.previewThumbnailUrl(videoPath),
                                        MediaUrlUtils.SignalImageUsage.FeedMediaGrid,
                                    )
                                else -> ""
                            }
                        // A null tag list gives no topics; for example, [" a ", "", "b"] becomes
                        // ["a", "b"], and at most four tags are kept.
                        val topics =
                            item.tags
                                ?.map { it.trim() }
                                ?.filter { it.isNotEmpty() }
                                ?.take(4)
                                ?: emptyList()
                        // A null or blank nickname falls back to a fixed placeholder name.
                        CircleSignalListItem(
                            signalId = item.signalId,
                            authorMemberId = item.memberId,
                            authorDisplayName = item.resolvedMemberNickname?.trim()?.takeIf { it.isNotEmpty() } ?: "用户",
                            headline = title,
                            body = summary,
                            coverImageUrl = coverUrl,
                            tags = topics,
                            likeCount = item.likeCount,
                            commentCount = item.commentCount,
                            createdAtEpochSeconds = item.createdAt,
                        )
                    }
                // With page 2, size 20 and total 45, 40 < 45 gives hasMore true; nextPage is page
                // + 1 even when hasMore is false.
                CircleSignalListLoadResult(
                    items = items,
                    nextPage = page + 1,
                    hasMore = page * size < response.total,
                )
            }
        }
}
