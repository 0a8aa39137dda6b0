/*
 * Renders the quick-action suggestion row inside an animated-visibility scope and forwards clicks
 * unchanged. It scrolls through the passed list state. The bounds and coordinates the row reports
 * for the home quick group, the home community area and the community button are written into
 * caller-owned state holders, so the caller can read them.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp

import com.belleria.feature.aiChat.AiChatSuggestion

/** 快捷操作行的显隐动画内容，并回报各区域的位置 */
@Composable
private fun AnimatedVisibilityScope.QuickActionRowVisibilityContent(
    quickActionSuggestions: List<AiChatSuggestion>,
    quickActionRowState: LazyListState,
    onQuickActionClick: (AiChatSuggestion) -> Unit,
    homeQuickGroupRect: MutableState<Rect?>,
    homeCommunityRect: MutableState<Rect?>,
    communityQuickActionCoordinates: MutableState<LayoutCoordinates?>,
) {
    // Each callback overwrites its holder, so each holder keeps only the latest value reported.
    AiChatSuggestionRow(
        suggestions = quickActionSuggestions,
        listState = quickActionRowState,
        onClick = onQuickActionClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 4.dp),
        onHomeQuickGroupBounds = { homeQuickGroupRect.value = it },
        onHomeCommunityBounds = { homeCommunityRect.value = it },
        onCommunityButtonCoordinates = { communityQuickActionCoordinates.value = it },
    )
}
