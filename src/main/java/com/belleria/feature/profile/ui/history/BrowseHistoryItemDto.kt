/*
 * One browse-history record with view time, view count and an optional signal or activity payload.
 */
package com.belleria.feature.profile.ui.history

data class BrowseHistoryItemDto(
    val targetType: Int,
    val targetId: String,
    val viewedAt: Long,
    val viewedCount: Int,
    val signal: BrowseHistorySignalCard? = null,
    val activity: BrowseHistoryActivityCard? = null,
)
