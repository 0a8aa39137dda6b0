/*
 * Carries trimmed message text, strip visibility and recommendation entries.
 */
package com.belleria.feature.aiChat.ui

data class Turn3ExploreRecommendPayload(
    val text: String,
    val shouldShowRecommendStrip: Boolean,
    val target: String = "",
    val items: List<Turn3RecommendItem> = emptyList(),
    val users: List<Turn3RecommendUser> = emptyList(),
) {
    val avatarUrls: List<String>
        get() = items.map { it.avatarUrl }.ifEmpty { users.map { it.avatarUrl } }
}
