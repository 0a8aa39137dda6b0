/*
 * Renders a text button that closes the replace-voice-with-image dialog, discards the pending
 * voice clip through the caller's callback, and then opens the image source sheet.
 */
package com.belleria.core.ui.components.comment

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CommentRemovePendingVoiceButton(
    state: NcCommentComposerState,
    showEmojiPanel: MutableState<Boolean>,
    showCommentImageSourceSheet: MutableState<Boolean>,
    showReplaceVoiceWithImageDialog: MutableState<Boolean>,
    showVoiceOverlay: MutableState<Boolean>,
    onChildOverlayVisibleChanged: (Boolean) -> Unit,
    onRemovePendingVoice: () -> Unit,
) {
    // The order matters: the dialog flag is cleared and onRemovePendingVoice is called before
    // openCommentImageSourceSheet. That helper therefore gets state in which the dialog is closed
    // and the voice removal has already been requested when it changes overlay flags and reports
    // their visibility.
    TextButton(
        onClick = {
            showReplaceVoiceWithImageDialog.value = false
            onRemovePendingVoice()
            openCommentImageSourceSheet(
                state = state,
                showEmojiPanel = showEmojiPanel,
                showCommentImageSourceSheet = showCommentImageSourceSheet,
                showReplaceVoiceWithImageDialog = showReplaceVoiceWithImageDialog,
                showVoiceOverlay = showVoiceOverlay,
                onChildOverlayVisibleChanged = onChildOverlayVisibleChanged,
            )
        },
    ) { Text("移除语音并选图片") }
}
