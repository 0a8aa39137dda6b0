/*
 * Holds the display data for one activity card: ids, preformatted text, image URLs and member
 * counts, with ctaLabel falling back to a fixed default.
 */
package com.belleria.core.ui.components

data class NcGoPlaySearchHeroCardModel(
    val activityId: String,
    val title: String,
    val coverImageUrl: String?,
    val tags: List<String>,
    val distanceText: String?,
    val placeText: String,
    val timeText: String?,
    val joinedCount: Long,
    val maxMembers: Long,
    val remainCount: Long,
    val avatarUrls: List<String>,
    val ctaLabel: String = "去参加",
)
