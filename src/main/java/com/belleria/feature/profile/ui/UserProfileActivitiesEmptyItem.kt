/*
 * Renders the activities tab's empty-state grid cell, picking its message from the search flag and
 * the privacy state.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class UserProfileActivitiesEmptyItem(
    private val joinedActivitiesPrivacyProtected: State<Boolean>,
    private val isVisitorSearchActive: Boolean,
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        UserProfileTabEmptyState(
            message =
                when {
                    // An active search wins over privacy, so a protected profile still shows the
                    // no-match text while searching.
                    isVisitorSearchActive -> "未找到相关活动"
                    joinedActivitiesPrivacyProtected.value ->
                        "对方开启了隐私保护，不对外展示"
                    else -> "暂无活动"
                },
        )
    }
}
