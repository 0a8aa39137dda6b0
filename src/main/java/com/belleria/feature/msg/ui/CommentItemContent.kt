/*
 * Renders one comment-notice row in a lazy list by taking the item at the given index and wiring
 * its three callbacks to the view model and the navigation lambdas.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.feature.msg.CommentNoticeUiModel
import com.belleria.feature.msg.CommentsNoticeViewModel
import com.belleria.feature.msg.commentNoticeProfileMemberId

@Composable
private fun LazyItemScope.CommentItemContent(
    items: List<Any>,
    viewModel: CommentsNoticeViewModel,
    onOpenUserProfile: (String) -> Unit,
    onOpenTarget: (String) -> Unit,
    index: Int
) {
    // The unchecked cast throws ClassCastException if the element at index is not a
    // CommentNoticeUiModel, and an out-of-range index throws too.
    val item = items[index] as CommentNoticeUiModel
    CommentItem(
        item = item,
        onToggleComposer = {
            viewModel.toggleReplyComposer(item.noticeId)
        },
        onOpenUserProfile = {
            commentNoticeProfileMemberId(item)?.let(onOpenUserProfile)
        },
        onOpenTarget = {
            item.targetSignalId?.let(onOpenTarget)
        }
    )
}
