/*
 * Shows a chat-history action as text, with a fixed label per enum value and the theme's error
 * color for DELETE only.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryAction

@Composable
internal fun HistoryActionLabel(action: AssistantWorkChatHistoryAction) {
    // Exhaustive when expression: a new enum value won't compile until it gets a label here.
    val label = when (action) {
        AssistantWorkChatHistoryAction.ARCHIVE -> "归档会话"
        AssistantWorkChatHistoryAction.UNARCHIVE -> "取消归档"
        AssistantWorkChatHistoryAction.DELETE -> "删除会话"
    }
    val color = if (action == AssistantWorkChatHistoryAction.DELETE) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    Text(label, color = color)
}
