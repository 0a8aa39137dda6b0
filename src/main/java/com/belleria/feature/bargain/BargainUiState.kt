package com.belleria.feature.bargain

import com.belleria.core.network.api.BargainProductDto

/** 一分钟砍价页状态；toastMessage 与 navigationTarget 为一次性事件，处理后需清空。 */
data class BargainUiState(
    val products: List<BargainProductDto> = emptyList(),
    val activityId: String? = null,
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
    val navigationTarget: BargainLaunchTarget? = null,
)
