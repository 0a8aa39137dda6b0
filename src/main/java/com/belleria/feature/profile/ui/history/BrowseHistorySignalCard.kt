/*
 * Holds one signal entry's display data: author, title and summary, cover and media URLs, media
 * type, like, comment and favorite counts, and a Long creation time.
 */
package com.belleria.feature.profile.ui.history

data class BrowseHistorySignalCard(
    val signalId: String,
    val authorMemberId: String,
    val authorName: String,
    val authorAvatar: String,
    val title: String,
    val summary: String,
    val coverUrl: String,
    val mediaUrls: List<String>,
    val mediaType: String,
    val videoUrl: String,
    val likeCount: Int,
    val commentCount: Int,
    val favoriteCount: Int,
    val createdAt: Long,
)
