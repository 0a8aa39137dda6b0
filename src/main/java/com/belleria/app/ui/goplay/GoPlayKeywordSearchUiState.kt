package com.belleria.app.ui.goplay

import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayActivityItemDto

/**
 * 关键词搜索页 UI 状态。
 *
 * @property nextOffset 下一页起始 offset。
 * @property locationSnapshot 当前定位快照。
 */
data class GoPlayKeywordSearchUiState(
    val items: List<GoPlayActivityItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val nextOffset: Int = 0,
    val loadError: String? = null,
    val locationSnapshot: CurrentLocationSnapshot? = null,
)
