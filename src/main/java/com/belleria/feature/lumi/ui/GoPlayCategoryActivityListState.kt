package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

/** 分类活动列表增量状态。 */
data class GoPlayCategoryActivityListState(
    val category: String = "",
    val activities: List<GoPlayActivityMapLiteDto> = emptyList(),
    val nextOffset: Int = 0,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
)
