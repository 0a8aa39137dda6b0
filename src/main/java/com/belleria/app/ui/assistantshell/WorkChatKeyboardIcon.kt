/*
 * Renders the keyboard icon through NcIcon from a static SVG path. It passes the work-chat action
 * size and the muted text colour, so it lines up with the other action icons.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belleria.core.ui.components.NcIcon

@Composable
internal fun WorkChatKeyboardIcon() {
    NcIcon(
        "/static/msg/chat_composer_keyboard.svg",
        Modifier.size(WorkChatTokens.actionIcon),
        null,
        WorkChatTokens.textMuted,
    )
}
