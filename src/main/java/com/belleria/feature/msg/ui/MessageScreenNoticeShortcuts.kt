/*
 * Builds the row of like, follow and comment notice shortcuts as a lazy-list item. The three
 * counts come from the shared state on each composition. Each tap runs two steps in order: it asks
 * the view model to mark that kind of interaction notice as read, then it calls the matching
 * navigation callback.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.belleria.feature.msg.MessageInteractionShortcutKind
import com.belleria.feature.msg.MessageTabUiState
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.ui.components.MessageSocialShortcutRow

/**
 * Everything passed in is fixed at construction, and only uiState carries changing values. invoke
 * must run inside composition because it calls remember.
 */
internal class MessageScreenNoticeShortcuts(
    private val viewModel: MessageTabViewModel,
    private val onNavigateToLikeAndDislike: () -> Unit,
    private val onNavigateToNewFollowers: () -> Unit,
    private val onNavigateToCommentsAndMentions: () -> Unit,
    private val uiState: State<MessageTabUiState>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Each handler is remembered, keyed on the view model and its callback. The same lambda is
        // kept across recompositions and is rebuilt only when one of those two changes.
        MessageSocialShortcutRow(
            likeNoticeCount = uiState.value.likeNoticeCount,
            followNoticeCount = uiState.value.followNoticeCount,
            commentNoticeCount = uiState.value.commentNoticeCount,
            onNavigateToLikeAndDislike = remember(viewModel, onNavigateToLikeAndDislike) {
                {
                    // Mark-read comes first in each handler, and the kind is LIKE here, FOLLOW and
                    // COMMENT in the two handlers below.
                    viewModel.markInteractionNoticesRead(MessageInteractionShortcutKind.LIKE)
                    onNavigateToLikeAndDislike()
                }
            },
            onNavigateToNewFollowers = remember(viewModel, onNavigateToNewFollowers) {
                {
                    viewModel.markInteractionNoticesRead(MessageInteractionShortcutKind.FOLLOW)
                    onNavigateToNewFollowers()
                }
            },
            onNavigateToCommentsAndMentions = remember(
                viewModel,
                onNavigateToCommentsAndMentions
            ) {
                {
                    viewModel.markInteractionNoticesRead(MessageInteractionShortcutKind.COMMENT)
                    onNavigateToCommentsAndMentions()
                }
            }
        )
    }
}
