/*
 * Draws a bottom comment panel over a dimmed scrim inside the caller's Box. It also provides the
 * row used for a single comment and an adapter for list callers. The sheet keeps no state of its
 * own. Comments, counts, paging flags and the current reaction all come in as parameters, and
 * every tap leaves through a callback. Each comment is drawn by VideoCommentItem, which calls
 * itself for every entry of replies, at any depth, with isReply set. A thread and all its replies
 * therefore appear as sibling rows inside one LazyColumn item. SignalVideoCommentListItem wraps
 * the same row with the same callback mapping the sheet builds inline.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.SignalDetail
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind

/**
 * Text colors private to this file; the sheet background and accent colors used below
 * (VideoCommentSheetBg, VideoDetailAccent) are declared outside it.
 */
private val SheetTextPrimary = Color.White
private val SheetTextSecondary = Color(0xFF9A9AA5)

/**
 * 视频 / Feed 评论底部面板：蒙层点击关闭；头部评论数与关闭；评论与楼中楼（点赞、回复、编辑、删除、看图）；
 * 底部「说点什么」入口与作品赞 / 踩数。
 */
@Composable
fun BoxScope.SignalVideoCommentsSheet(
    detail: SignalDetail,
    comments: List<CommentItem>,
    commentCount: Int,
    loadingMoreComments: Boolean,
    hasMoreComments: Boolean,
    likeCount: Int,
    dislikeCount: Int,
    reaction: String?,
    commentAgentConfig: CommentAgentUiConfig,
    onDismissRequest: () -> Unit,
    onSheetDismiss: () -> Unit,
    onCommentsTap: () -> Unit,
    onCommentTap: (CommentItem) -> Unit,
    onReplyTo: (CommentItem, String) -> Unit,
    onClose: () -> Unit,
    onLoadMore: () -> Unit,
    onLikeComment: (String) -> Unit,
    onImagesClick: (List<String>, Int) -> Unit,
    onMemberClick: (String) -> Unit,
    currentMemberId: String,
    onEditComment: (CommentItem) -> Unit,
    onDeleteComment: (CommentItem) -> Unit,
    sheetHeightFraction: Float,
    onDismiss: () -> Unit,
    onLikeDetail: (() -> Unit)? = null,
    onDislikeDetail: (() -> Unit)? = null,
) {
    // Full-size scrim behind the sheet. matchParentSize sizes it to the parent Box without
    // affecting the Box's own measured size. A tap on it calls onDismissRequest and then
    // onDismiss, in that order, so both of the caller's hooks run.
    Box(
        modifier = Modifier
            .matchParentSize()
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable {
                onDismissRequest()
                onDismiss()
            },
    )
    // The sheet itself, anchored to the bottom and as tall as sheetHeightFraction of the parent.
    // For example, 0.7 leaves the top 30% showing the scrim. The top corners are clipped before
    // the background is drawn, so the background follows the rounded shape.
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .fillMaxHeight(sheetHeightFraction)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(VideoCommentSheetBg)
            .clickable(enabled = false, onClick = {}),
    ) {
        // The count text takes all spare width through weight(1f), which pushes the close mark to
        // the right edge. The number shown is commentCount as passed in, not comments.size, so it
        // can be larger than the loaded page.
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("$commentCount 条评论", color = SheetTextPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Text("✕", color = SheetTextSecondary, fontSize = 18.sp, modifier = Modifier.clickable {
                // The close mark calls onSheetDismiss then onClose, a separate pair from the
                // scrim's onDismissRequest/onDismiss.
                onSheetDismiss()
                onClose()
            }.padding(4.dp))
        }
        // The list gets whatever height the header and footer rows leave, through weight(1f) in
        // the sheet Column.
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            // The empty-state hint shows only when no comments are loaded and no page is loading.
            // During a first load the spinner appears alone, not together with the hint.
            if (comments.isEmpty() && !loadingMoreComments) {
                item { Text("还没有评论，快来抢沙发", color = SheetTextSecondary, modifier = Modifier.padding(24.dp)) }
            }
            // Keys are "c_" plus commentId. A blank id falls back to the item's hashCode, so the
            // key is never the bare prefix. onReplyToReply pairs the tapped reply with the
            // top-level comment's id, which tells the caller which thread it belongs to. Image
            // taps send the comment's full URL list and the tapped URL's position. For example,
            // tapping b in [a, b, c] gives index 1, and indexOf's -1 for an unknown URL is clamped
            // to 0.
            items(comments, key = { "c_" + it.commentId.ifBlank { it.hashCode().toString() } }) { comment ->
                VideoCommentItem(
                    comment = comment,
                    currentMemberId = currentMemberId,
                    commentAgentConfig = commentAgentConfig,
                    onReply = onCommentTap,
                    onReplyToReply = { reply -> onReplyTo(reply, comment.commentId) },
                    onLikeClick = { c -> onLikeComment(c.commentId) },
                    onImageClick = { c, url -> onImagesClick(c.imageUrls, c.imageUrls.indexOf(url).coerceAtLeast(0)) },
                    onAuthorProfileClick = { c -> onMemberClick(c.authorMemberId) },
                    onEditClick = onEditComment,
                    onDeleteClick = onDeleteComment,
                )
            }
            // Footer item: a spinner while a page loads. Otherwise a load-more link appears, but
            // only when hasMoreComments is set and at least one comment is shown. onLoadMore runs
            // only from that tap; nothing here reacts to the scroll position.
            if (loadingMoreComments) {
                item { Box(Modifier.fillMaxWidth().padding(12.dp), Alignment.Center) { CircularProgressIndicator(Modifier.size(22.dp), color = VideoDetailAccent, strokeWidth = 2.dp) } }
            } else if (hasMoreComments && comments.isNotEmpty()) {
                item { Text("加载更多", color = SheetTextSecondary, modifier = Modifier.fillMaxWidth().clickable(onClick = onLoadMore).padding(12.dp)) }
            }
        }
        // Bottom row with the write-comment entry and the work's like and dislike counts.
        // navigationBarsPadding keeps it above the system navigation bar.
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The placeholder mentions the agent for any config other than
            // CommentAgentUiConfig.Unavailable. The entry is a styled Text that calls
            // onCommentsTap, not an input field.
            Text(
                text = if (commentAgentConfig == CommentAgentUiConfig.Unavailable) "说点什么…" else "说点什么，或让分身帮你写…",
                color = SheetTextSecondary,
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(18.dp)).background(Color(0xFF2A2A33)).clickable(onClick = onCommentsTap).padding(horizontal = 14.dp, vertical = 9.dp),
            )
            // Like and dislike are clickable only when their callbacks are given; with the default
            // null they show read-only counts. Only a reaction equal to "like" or "dislike" tints
            // the matching icon with the accent. null or any other value leaves both icons in the
            // primary text color.
            Row(Modifier.clickable(enabled = onLikeDetail != null) { onLikeDetail?.invoke() }, verticalAlignment = Alignment.CenterVertically) {
                SignalFeedScreenLikeIcon(if (reaction == "like") VideoDetailAccent else SheetTextPrimary)
                Text("$likeCount", color = SheetTextPrimary)
            }
            Row(Modifier.clickable(enabled = onDislikeDetail != null) { onDislikeDetail?.invoke() }, verticalAlignment = Alignment.CenterVertically) {
                SignalFeedScreenLambdas.dislikeIcon(if (reaction == "dislike") VideoDetailAccent else SheetTextPrimary)
                Text("$dislikeCount", color = SheetTextPrimary)
            }
        }
    }
}

/**
 * 一条评论及其楼中楼：头像、昵称、内容（含图片、语音时长）、时间、自己的评论可编辑 / 删除、点赞；
 * 点内容回复（楼中楼回复经 [onReplyToReply]）。
 */
@Composable
internal fun VideoCommentItem(
    comment: CommentItem,
    currentMemberId: String,
    commentAgentConfig: CommentAgentUiConfig,
    onReply: (CommentItem) -> Unit,
    onReplyToReply: (CommentItem) -> Unit,
    onLikeClick: (CommentItem) -> Unit,
    onImageClick: (CommentItem, String) -> Unit,
    onAuthorProfileClick: (CommentItem) -> Unit,
    onEditClick: (CommentItem) -> Unit,
    onDeleteClick: (CommentItem) -> Unit,
    isReply: Boolean = false,
) {
    // A comment counts as the agent's only when the agent config is available and the author id
    // equals its memberId. Agent comments and official-AI comments both get the bot avatar kind.
    val isAgent = commentAgentConfig.isAvailable && comment.authorMemberId == commentAgentConfig.memberId
    // Reply rows are indented to 52 dp instead of 16 dp and use a 24 dp avatar instead of 32 dp.
    // This is the only visual cue separating them from top-level rows.
    Row(Modifier.fillMaxWidth().padding(start = if (isReply) 52.dp else 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)) {
        NcAvatar(
            name = comment.authorNickname,
            kind = if (isAgent || comment.isOfficialAi) NcAvatarKind.BOT else NcAvatarKind.USER,
            explicitImageUrl = comment.authorAvatar,
            diameter = if (isReply) 24.dp else 32.dp,
            modifier = Modifier.clickable { onAuthorProfileClick(comment) },
        )
        Spacer(Modifier.width(8.dp))
        // The whole text column is the reply target and calls onReply. For a reply row, that is
        // the parent's onReplyToReply, as set up in the recursion at the end.
        Column(Modifier.weight(1f).clickable { onReply(comment) }) {
            Text(comment.authorNickname.ifBlank { "用户" }, color = SheetTextSecondary, fontSize = 12.sp)
            // A non-blank mentionNickname puts a reply-to-@name prefix before the content. When
            // the content is blank (for example, an image-only comment), no text line is drawn,
            // and the mention is not shown either.
            val mention = comment.mentionNickname?.takeIf { it.isNotBlank() }?.let { "回复 @$it：" }.orEmpty()
            if (comment.content.isNotBlank()) Text(mention + comment.content, color = SheetTextPrimary, fontSize = 14.sp)
            if (comment.imageUrls.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(top = 4.dp)) {
                    // At most three thumbnails are drawn, even when imageUrls holds more. The
                    // tapped URL is passed back so the caller can open the full list at that
                    // position.
                    comment.imageUrls.take(3).forEach { url ->
                        AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(72.dp).clip(RoundedCornerShape(6.dp)).clickable { onImageClick(comment, url) })
                    }
                }
            }
            // A voice note shows only a duration label: voiceDurationSec as stored, followed by a
            // double-quote mark.
            if (!comment.voiceUrl.isNullOrBlank()) Text("[语音] ${comment.voiceDurationSec}\"", color = SheetTextSecondary, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The relative time, with an edited marker appended when comment.edited is true.
                Text(formatRelativeTime(comment.createdAt) + if (comment.edited) " · 已编辑" else "", color = SheetTextSecondary, fontSize = 11.sp)
                // Edit and delete appear only on the viewer's own comments. The non-blank check
                // stops an empty currentMemberId from matching comments whose author id is also
                // empty.
                if (comment.authorMemberId == currentMemberId && currentMemberId.isNotBlank()) {
                    Text("编辑", color = SheetTextSecondary, fontSize = 11.sp, modifier = Modifier.clickable { onEditClick(comment) })
                    Text("删除", color = SheetTextSecondary, fontSize = 11.sp, modifier = Modifier.clickable { onDeleteClick(comment) })
                }
            }
        }
        // Like column: a filled heart in the accent color when liked, an outline otherwise. The
        // count is hidden while it is 0.
        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable { onLikeClick(comment) }.padding(4.dp)) {
            Text(if (comment.liked) "♥" else "♡", color = if (comment.liked) VideoDetailAccent else SheetTextSecondary)
            if (comment.likeCount > 0) Text("${comment.likeCount}", color = SheetTextSecondary, fontSize = 11.sp)
        }
    }
    // Replies are emitted after the parent's Row, as siblings, through this same function with
    // isReply = true. A reply row gets onReplyToReply for both onReply and onReplyToReply, so a
    // text tap on any reply, at any depth, reaches onReplyToReply.
    comment.replies.forEach { reply ->
        VideoCommentItem(reply, currentMemberId, commentAgentConfig, onReplyToReply, onReplyToReply, onLikeClick, onImageClick, onAuthorProfileClick, onEditClick, onDeleteClick, isReply = true)
    }
}

/** 评论面板列表中的第 [index] 条（含楼中楼），回调以 id / 图片列表为参数。 */
@Composable
internal fun SignalVideoCommentListItem(
    comments: List<CommentItem>,
    index: Int,
    currentMemberId: String,
    commentAgentConfig: CommentAgentUiConfig,
    onReply: (CommentItem) -> Unit,
    onReplyToReply: (CommentItem, String) -> Unit,
    onCommentLike: (String) -> Unit,
    onCommentImageClick: (List<String>, Int) -> Unit,
    onCommentAuthorProfileClick: (String) -> Unit,
    onEditComment: (CommentItem) -> Unit,
    onDeleteComment: (CommentItem) -> Unit,
) {
    // index must lie within comments; otherwise the list lookup throws. The lambdas below match
    // the ones the sheet builds in its items block, so both paths report the same ids, member ids
    // and image positions.
    val comment = comments[index]
    VideoCommentItem(
        comment = comment,
        currentMemberId = currentMemberId,
        commentAgentConfig = commentAgentConfig,
        onReply = onReply,
        onReplyToReply = { reply -> onReplyToReply(reply, comment.commentId) },
        onLikeClick = { c -> onCommentLike(c.commentId) },
        onImageClick = { c, url -> onCommentImageClick(c.imageUrls, c.imageUrls.indexOf(url).coerceAtLeast(0)) },
        onAuthorProfileClick = { c -> onCommentAuthorProfileClick(c.authorMemberId) },
        onEditClick = onEditComment,
        onDeleteClick = onDeleteComment,
    )
}
