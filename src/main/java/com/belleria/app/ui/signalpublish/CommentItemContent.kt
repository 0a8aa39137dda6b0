/*
 * Draws one comment row by looking up the comment at the index and handing it, with all the
 * callbacks, to VideoCommentItem.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.app.data.model.CommentItem

@Composable
private fun LazyItemScope.CommentItemContent(index: Int, items: List<CommentItem>, currentMemberId: String, commentAgentConfig: CommentAgentUiConfig, onReply: (CommentItem) -> Unit, onReplyToReply: (CommentItem, String) -> Unit, onCommentLike: (CommentItem) -> Unit, onCommentImageClick: (CommentItem, String) -> Unit, onCommentAuthorProfileClick: (CommentItem) -> Unit, onEditComment: (CommentItem) -> Unit, onDeleteComment: (CommentItem) -> Unit) {
    val item = items[index]
    // Binds this row's comment id as the second argument, so a nested reply reports which comment
    // it sits under; it is rebuilt only when the callback or the item changes.
    val onReplyItem = remember(onReplyToReply, item) { { reply: CommentItem -> onReplyToReply(reply, item.commentId) } }
    VideoCommentItem(comment = item, currentMemberId = currentMemberId, commentAgentConfig = commentAgentConfig, onReply = onReply, onReplyToReply = onReplyItem, onLikeClick = onCommentLike, onImageClick = onCommentImageClick, onAuthorProfileClick = onCommentAuthorProfileClick, onEditClick = onEditComment, onDeleteClick = onDeleteComment)
}
