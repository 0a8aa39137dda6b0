/*
 * Adds one item to a lazy list that shows the group chat intro card, filled from the current UI
 * state.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color as ComposeColor
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ChatRoomUiState

private fun LazyListScope.groupChatHeaderItem(
    uiState: State<ChatRoomUiState>,
    slate900: ComposeColor,
    slate500: ComposeColor,
    slate100: ComposeColor,
) {
    item {
        // A blank title or subtitle falls back to fixed text, so the card never gets an empty
        // string. The badge tint is fixed, while the three slate colors come from the caller.
        UserGroupOverviewIntroCard(
            title = uiState.value.title.ifBlank { "群聊" },
            subtitle = uiState.value.headerSubtitle.ifBlank { "群内讨论与协作" },
            badgeTint = NcColors.SocialSky600,
            slate900 = slate900,
            slate500 = slate500,
            slate100 = slate100,
        )
    }
}
