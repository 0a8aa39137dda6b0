/*
 * In category-filter mode, this titles the activity list after the current category; other modes
 * leave the title unchanged.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

/** 分类筛选模式下，按当前分类更新活动列表标题 */
internal fun updateMapActivityListTitle(
    mapActivityListMode: MutableState<MapActivityListMode>,
    categoryActivityListState: GoPlayCategoryActivityListState,
    mapActivityListTitle: MutableState<String>,
) {
    if (mapActivityListMode.value == MapActivityListMode.CategoryFilter) {
        mapActivityListTitle.value = "分类「${categoryActivityListState.category}」活动"
    }
}
