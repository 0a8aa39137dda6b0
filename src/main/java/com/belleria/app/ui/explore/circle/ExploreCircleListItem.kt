/*
 * Carries the display fields for one circle in the explore list; recent activity names and member
 * avatars default to empty lists.
 */
package com.belleria.app.ui.explore.circle

data class ExploreCircleListItem(
    val groupId: String,
    val groupName: String,
    val introduction: String,
    val bannerUrl: String,
    val avatarUrl: String,
    val memberCount: Long?,
    val joined: Boolean,
    val tags: List<String>,
    val recentActivityNames: List<String> = emptyList(),
    val memberAvatarUrls: List<String> = emptyList(),
)
