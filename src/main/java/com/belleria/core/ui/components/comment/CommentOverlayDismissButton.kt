/*
 * Renders a text button that closes the replace-voice-with-image dialog and then reports again
 * which child overlays of the comment composer are still visible.
 */
package com.belleria.core.ui.components.comment

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CommentOverlayDismissButton(
    state: NcCommentComposerState,
    showEmojiPanel: MutableState<Boolean>,
    showCommentImageSourceSheet: MutableState<Boolean>,
    showReplaceVoiceWithImageDialog: MutableState<Boolean>,
    showVoiceOverlay: MutableState<Boolean>,
    onChildOverlayVisibleChanged: (Boolean) -> Unit,
) {
    // The dialog flag is cleared before syncChildOverlayVisible runs, so that helper, which is
    // handed the same state holders, reads the dialog as already closed when it works out the
    // visibility it passes to onChildOverlayVisibleChanged.
    TextButton(
        onClick = {
            showReplaceVoiceWithImageDialog.value = false
            syncChildOverlayVisible(
                onChildOverlayVisibleChanged = onChildOverlayVisibleChanged,
                state = state,
                showEmojiPanel = showEmojiPanel,
                showCommentImageSourceSheet = showCommentImageSourceSheet,
                showReplaceVoiceWithImageDialog = showReplaceVoiceWithImageDialog,
                showVoiceOverlay = showVoiceOverlay,
            )
        },
    ) { Text("知道了") }
}
