/*
 * Screen state whose defaults mean an empty, idle list with no error.
 */
package com.belleria.feature.msg

data class LikesNoticeUiState(
    val items: List<LikeNoticeUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
