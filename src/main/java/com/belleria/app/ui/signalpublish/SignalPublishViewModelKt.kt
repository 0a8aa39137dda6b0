/*
 * Holds private tuning constants and a pure helper that writes one media item's upload outcome
 * into an immutable list. Items with other IDs are left as they were.
 */
package com.belleria.app.ui.signalpublish

import java.util.UUID

private const val VIDEO_COVER_FIRST_MINUTE_US = 60_000_000L

private const val VIDEO_COVER_MAX_EDGE_PX = 1280

private const val VIDEO_COVER_LOAD_THUMBNAIL_PX = 720

private const val ASR_DRAIN_MAX_MS = 2_000L

private const val ASR_PARTIAL_MERGE_IDLE_MS = 450L

private const val ASR_STABLE_AFTER_FINAL_MS = 200L

/** Returns [mediaItems] itself when no item has [itemId]; otherwise a copy with that item updated. */
fun applyItemUploadResult(
    mediaItems: List<PublishMediaItem>,
    itemId: UUID,
    status: PublishMediaItem.Status,
    remoteUrl: String?,
    isSuccess: Boolean,
    errorMessage: String?,
    now: Long
): List<PublishMediaItem> {
    // This early exit returns the same list instance when the ID is absent, so no copy is made.
    if (mediaItems.none { it.id == itemId }) return mediaItems
    // Every item whose id matches is updated, so duplicate IDs all receive the same result.
    return mediaItems.map { item ->
        if (item.id == itemId) {
            item.copy(
                remoteUrl = remoteUrl,
                status = status,
                progress = if (isSuccess) 1f else 0f,
                error = errorMessage,
                lastUpdatedAt = now
            )
        } else {
            item
        }
    }
}
