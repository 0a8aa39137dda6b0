/*
 * Screen state for the comment notice list: the items, a loading flag and an error message when
 * one is set.
 */
package com.belleria.feature.msg

data class CommentsNoticeUiState(
    val items: List<CommentNoticeUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
