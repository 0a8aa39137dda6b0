/*
 * Draws the filled folder icon at a fixed 12 dp rather than a WorkChatTokens size. It is tinted
 * with the shared SocialDesignTokens PRIMARY600 colour instead of the muted work-chat colour.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.SocialDesignTokens

@Composable
internal fun WorkChatFolderIcon() {
    Icon(Icons.Filled.Folder, null, Modifier.size(12.dp), SocialDesignTokens.PRIMARY600)
}
