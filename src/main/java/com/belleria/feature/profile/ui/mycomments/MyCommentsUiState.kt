package com.belleria.feature.profile.ui.mycomments

import com.belleria.core.network.api.SenseNetMyCommentItemDto

/**
 * 页面状态：列表数据与加载态。
 */
data class MyCommentsUiState(
    val items: List<SenseNetMyCommentItemDto> = emptyList(),
    val isInitialLoading: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
)
