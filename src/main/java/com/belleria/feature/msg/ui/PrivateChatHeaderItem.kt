/*
 * Adds one lazy-list item for the private chat overview card. A blank title falls back to fixed
 * text, and the chip appears only when digital agent chat is enabled.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.belleria.feature.msg.ChatRoomUiState

private fun LazyListScope.privateChatHeaderItem(
    uiState: State<ChatRoomUiState>,
    privatePresenceLine: String,
) {
    item {
        PrivateChatOverviewCard(
            title = uiState.value.title.ifBlank { "聊天" },
            subtitle = privatePresenceLine,
            showChip = uiState.value.digitalAgentChatEnabled,
        )
    }
}
