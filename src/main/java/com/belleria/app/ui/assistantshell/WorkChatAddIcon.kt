/*
 * Draws the filled add icon at the work-chat action size in the muted text colour. The positional
 * arguments are the vector, a null description, the modifier and the tint.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun WorkChatAddIcon() {
    Icon(Icons.Filled.Add, null, Modifier.size(WorkChatTokens.actionIcon), WorkChatTokens.textMuted)
}
