/*
 * Renders the circles tab's empty-state grid cell, showing the privacy message while joined
 * circles are protected and the no-circles text otherwise.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class UserProfileCirclesPrivacyEmptyItem(
    private val joinedCirclesPrivacyProtected: State<Boolean>,
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        UserProfileTabEmptyState(
            message =
                if (joinedCirclesPrivacyProtected.value) {
                    "对方开启了隐私保护，不对外展示"
                } else {
                    "暂无圈子"
                },
        )
    }
}
