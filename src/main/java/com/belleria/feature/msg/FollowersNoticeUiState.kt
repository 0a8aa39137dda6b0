/*
 * Immutable screen state for follower notices, tracking loading, errors and one in-flight
 * follow-back.
 */
package com.belleria.feature.msg

data class FollowersNoticeUiState(
    val items: List<FollowerNoticeUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val pendingFollowBackId: String? = null,
    val error: String? = null,
)
