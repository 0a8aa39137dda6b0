/*
 * Draws the composer tool icon that switches glyphs with the emoji panel flag. It shows the
 * keyboard glyph while the panel is open and the emoji glyph otherwise.
 */
package com.belleria.core.ui.components.comment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.belleria.core.ui.R

@Composable
internal fun EmojiToggleIcon(
    showEmojiPanel: MutableState<Boolean>,
    blockMedia: Boolean,
) {
    // Blocked media only dims the icon to 0.4 alpha. The icon itself attaches no click handler.
    Image(
        painter = painterResource(
            id = if (showEmojiPanel.value) R.drawable.signal_detail_keyboard else R.drawable.signal_detail_emoji,
        ),
        contentDescription = if (showEmojiPanel.value) "键盘" else "表情",
        modifier = Modifier.size(NcCommentComposerSpecs.toolIcon),
        alpha = if (blockMedia) 0.4f else 1f,
    )
}
