/*
 * Activity data held by a browse-history entry, which BrowseHistoryActivityStatusLabeler turns
 * into a status label.
 */
package com.belleria.feature.profile.ui.history

/**
 * startTime and endTime must be ISO-8601 instants such as 2024-05-01T10:00:00Z to be parsed.
 */
data class BrowseHistoryActivityCard(
    val activityId: String,
    val name: String,
    val coverUrl: String,
    val geoName: String,
    val startTime: String,
    val endTime: String,
    val status: String,
    /** 已报名人数；默认 0 */
    val joinedCount: Long = 0L,
    /** 报名成员头像 URL */
    val participantAvatarUrls: List<String> = emptyList(),
)
