/*
 * Draws the Lucide mic vector from NcLucideIcons at the work-chat action size in the muted colour.
 * Its null content description marks it as decorative.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belleria.core.ui.icon.NcLucideIcons

@Composable
internal fun WorkChatMicIcon() {
    Icon(NcLucideIcons.mic, null, Modifier.size(WorkChatTokens.actionIcon), WorkChatTokens.textMuted)
}
