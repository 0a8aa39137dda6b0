/*
 * Hosts the signal comment composer inside the shared overlay layout from the core comment
 * components, which receives the dismiss callback. The nonce and the focus, child-overlay and
 * keyboard-seen flags come from the caller and pass through unchanged, so the content reads and
 * writes the caller's own state.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belleria.core.ui.components.comment.NcCommentComposerOverlayLayout

@Composable
internal fun AnimatedVisibilityScope.CommentComposerOverlay(
    dismissCommentComposer: () -> Unit,
    viewModel: SignalDetailViewModel,
    uiState: State<SignalDetailUiState>,
    handleAgentCommentDraftClick: () -> Unit,
    commentComposerOpenNonce: MutableIntState,
    commentComposerFocused: MutableState<Boolean>,
    commentComposerChildOverlay: MutableState<Boolean>,
    commentComposerHasSeenKeyboard: MutableState<Boolean>,
) {
    NcCommentComposerOverlayLayout(
        dismissCommentComposer,
    ) {
        // The builder's result is invoked at once inside the layout's content block, which emits
        // the composer there.
        SignalCommentComposerContent(
            viewModel = viewModel,
            uiState = uiState,
            handleAgentCommentDraftClick = handleAgentCommentDraftClick,
            commentComposerOpenNonce = commentComposerOpenNonce,
            commentComposerFocused = commentComposerFocused,
            commentComposerChildOverlay = commentComposerChildOverlay,
            commentComposerHasSeenKeyboard = commentComposerHasSeenKeyboard,
        ).invoke()
    }
}
