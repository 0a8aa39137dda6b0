/*
 * Shows the profile tab's empty state, with a different message when a visitor search is active.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.Composable

@Composable
internal fun UserProfileEmptyTabItem(isVisitorSearchActive: Boolean) {
    UserProfileTabEmptyState(
        message = if (isVisitorSearchActive) "未找到相关动态" else "暂无动态",
    )
}
