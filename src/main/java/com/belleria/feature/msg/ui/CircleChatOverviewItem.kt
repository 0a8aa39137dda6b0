/*
 * Shows the circle overview intro card in a chat list item. It passes the room title, subtitle and
 * colour palette through, and opens the circle detail when clicked.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.belleria.feature.msg.ChatRoomUiState

private class CircleChatOverviewItem(
    private val uiState: ChatRoomUiState,
    private val overviewSubtitle: String,
    private val tealDot: Color,
    private val slate900: Color,
    private val slate500: Color,
    private val slate100: Color,
    private val onOpenCircleDetail: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // An empty or whitespace-only title is replaced by a fixed label, and the hint is always
        // the same fixed text.
        CircleOverviewIntroCard(
            title = if (uiState.title.isBlank()) "圈子" else uiState.title,
            subtitle = overviewSubtitle,
            hint = "群成员与活跃数据可在设置中查看",
            tealDot = tealDot,
            slate900 = slate900,
            slate500 = slate500,
            slate100 = slate100,
            onClick = onOpenCircleDetail,
        )
    }
}
