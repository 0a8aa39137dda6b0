/*
 * Draws one comment row inside a lazy list. It takes the comment at the given index and builds
 * that comment's action callbacks. It then passes them, along with the agent config and identity
 * tags from the screen state, to CommentItemView and may draw a divider below. Callbacks are
 * remembered with keys on the item and the view model, so a row keeps the same lambdas across
 * recompositions until those change. Both author probe actions receive pendingAuthorProbeAction,
 * and the fullscreen preview action writes into commentFullscreenPreview.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.app.data.model.CommentItem

internal class SignalDetailCommentItemContent(
    private val items: List<CommentItem>,
    private val pendingAuthorProbeAction: MutableState<Pair<List<CommentItem>, Long>?>,
    private val viewModel: SignalDetailViewModel,
    private val onMemberClick: (Long) -> Unit,
    private val comments: List<CommentItem>,
    private val uiState: State<SignalDetailUiState>,
    private val commentFullscreenPreview: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            // index must fall within items; an out-of-range index throws
            // IndexOutOfBoundsException.
            val item = items[index]
            val commentAgentConfig = uiState.value.commentAgentConfig
            val memberDisplayIdentityTags = uiState.value.memberDisplayIdentityTags
            // Including item in the keys rebuilds the probe callbacks when this row is bound to a
            // different comment, so they do not act on a previous comment.
            val onProbeAuthor = remember(pendingAuthorProbeAction, viewModel, item) {
                probeAuthorAction(viewModel, item, pendingAuthorProbeAction)
            }
            val onProbeResult = remember(pendingAuthorProbeAction, viewModel, item) {
                probeAuthorResultAction(viewModel, item, pendingAuthorProbeAction)
            }
            // The click and long-click handlers both wrap the same onMemberClick callback. They
            // are keyed on it, so a new callback from the caller produces new wrappers.
            val onMemberClickHandler = remember(this.onMemberClick) {
                memberClickAction(this.onMemberClick)
            }
            val onMemberLongClick = remember(this.onMemberClick) {
                memberLongClickAction(this.onMemberClick)
            }
            // These method references are not bound to this row's item, so they are remembered on
            // the view model alone, as is deleteComment below.
            val onPin = remember(viewModel) { viewModel::pinComment }
            // This is keyed only on item, because commentFullscreenPreview is a constructor value
            // that stays the same for this instance.
            val onFullscreenPreview = remember(item) {
                fullscreenPreviewAction(item, commentFullscreenPreview)
            }

            // This is not remembered, so edit permission is checked again each time the row
            // recomposes.
            val canEdit = viewModel.canEditComment(item)
            val onReply = remember(viewModel, item) { replyAction(viewModel, item) }
            val onEdit = remember(viewModel, item) { editAction(viewModel, item) }
            val onDelete = remember(viewModel) { viewModel::deleteComment }
            // Like and report are built from the view model alone, so the same lambdas serve the
            // row whichever comment it shows.
            val onLike = remember(viewModel) { likeAction(viewModel) }
            val onReport = remember(viewModel) { reportAction(viewModel) }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(CardBg)
            ) {
                CommentItemView(
                    item = item,
                    commentAgentConfig = commentAgentConfig,
                    memberDisplayIdentityTags = memberDisplayIdentityTags,
                    onProbeAuthor = onProbeAuthor,
                    onProbeResult = onProbeResult,
                    onMemberClick = onMemberClickHandler,
                    onMemberLongClick = onMemberLongClick,
                    onPin = onPin,
                    onFullscreenPreview = onFullscreenPreview,
                    canEdit = canEdit,
                    onReply = onReply,
                    onEdit = onEdit,
                    onDelete = onDelete,
                    onLike = onLike,
                    onReport = onReport,
                )
                // Separate comments, but not after the last one
                if (index < comments.lastIndex) {
                    // With three entries in comments, lastIndex is 2, so rows 0 and 1 draw the
                    // divider and row 2 does not. An empty comments list gives lastIndex -1 and no
                    // divider.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = SignalDetailContentHorizontalPadding),
                        thickness = 0.5.dp,
                        color = DividerColor
                    )
                }
            }
    }
}
