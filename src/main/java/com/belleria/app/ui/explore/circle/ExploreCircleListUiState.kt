package com.belleria.app.ui.explore.circle

import com.belleria.feature.msg.CircleDetailActivityListItem

/** 探索·圈子：筛选、列表与「最新动态」。 */
data class ExploreCircleListUiState(
    val tagOptions: List<String> = emptyList(),
    val tagOptionsError: String? = null,
    val loadingTags: Boolean = false,
    /** 当前选中标签；null 表示「全部」，[EXPLORE_CIRCLE_TAB_ACTIVITY] 表示「最新动态」。 */
    val selectedTag: String? = null,
    val searchName: String = "",
    val items: List<ExploreCircleListItem> = emptyList(),
    val pageNumber: Int = 1,
    val hasMore: Boolean = false,
    val loadingInitial: Boolean = false,
    val loadingMore: Boolean = false,
    val refreshing: Boolean = false,
    val error: String? = null,
    val activityItems: List<CircleDetailActivityListItem> = emptyList(),
    val activityHasMore: Boolean = false,
    val activityNextOffset: Int = 0,
    val activityLoadingInitial: Boolean = false,
    val activityLoadingMore: Boolean = false,
    val activityRefreshing: Boolean = false,
    val activityError: String? = null,
)
