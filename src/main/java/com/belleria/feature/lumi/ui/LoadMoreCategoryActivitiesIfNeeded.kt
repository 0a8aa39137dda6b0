/*
 * Requests the next page of category-filter activities when the sheet's scroll nears its end and
 * no load is running.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** 分类筛选模式下，列表滚动到距底部 80px 以内且仍有更多数据时加载下一页。 */
fun loadMoreCategoryActivitiesIfNeeded(
    categorySheetScrollState: ScrollState,
    viewModel: GoPlayViewModel,
    mapActivityListMode: MutableState<MapActivityListMode>,
    categoryActivityListState: State<GoPlayCategoryActivityListState>
) {
    if (mapActivityListMode.value != MapActivityListMode.CategoryFilter) return
    if (!categoryActivityListState.value.hasMore) return
    if (categoryActivityListState.value.isLoadingMore) return
    if (categorySheetScrollState.maxValue <= 0) return
    // Loads only within 80 px of the end: with maxValue 1000, a value of 920 or more triggers and
    // 919 returns.
    if (categorySheetScrollState.value < categorySheetScrollState.maxValue - 80) return
    viewModel.loadMoreCategoryActivities()
}
