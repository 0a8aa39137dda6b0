/*
 * Draws a video comments sheet inside a BoxWithConstraints: in half-sheet mode, a dimmed scrim
 * sits under a bottom-aligned, top-rounded column; otherwise the column fills the box. The column
 * stacks a header, a lazy comment list and the video bottom bar. The header shows the total with a
 * gradient underline and a close button. The constructor captures every value and callback.
 * Composing is then a single invoke call from the caller's BoxWithConstraints content, which hands
 * in its scope. Callbacks go unchanged to each SignalVideoCommentListItem and to
 * SignalVideoDetailBottomBar; this class keeps no state of its own.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.app.data.model.CommentItem

/**
 * Plain holder, not a composable. A fresh instance is built with current values, then invoked, so
 * every field is a snapshot for that composition. The caller owns listState and so keeps the
 * scroll position across recompositions.
 */
internal class SignalVideoCommentsSheetBoxContent(
    private val useHalfSheet: Boolean,
    private val onScrimClick: (() -> Unit)?,
    private val sheetHeightFraction: Float,
    private val listState: LazyListState,
    private val comments: List<CommentItem>,
    private val currentMemberId: String,
    private val commentAgentConfig: CommentAgentUiConfig,
    private val onReply: (CommentItem) -> Unit,
    private val onReplyToReply: (CommentItem, String) -> Unit,
    private val onCommentLike: (String) -> Unit,
    private val onCommentImageClick: (List<String>, Int) -> Unit,
    private val onCommentAuthorProfileClick: (String) -> Unit,
    private val onEditComment: (CommentItem) -> Unit,
    private val onDeleteComment: (CommentItem) -> Unit,
    private val isLoadingMore: Boolean,
    private val likeCount: Int,
    private val dislikeCount: Int,
    private val commentTotal: Int,
    private val reaction: String,
    private val onLike: () -> Unit,
    private val onDislike: () -> Unit,
    private val onCommentClick: () -> Unit,
    private val onClose: () -> Unit,
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // The scrim is emitted before the sheet, so in box stacking order it sits beneath it. Its
        // click handling is enabled only when onScrimClick is non-null.
        if (useHalfSheet) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.45f))
                    .clickable(
                        enabled = onScrimClick != null,
                        onClick = { onScrimClick?.invoke() },
                    ),
            )
        }
        // Clip comes before background so the sheet colour is painted inside the rounded 24dp top
        // corners; reversing them would paint square corners.
        Column(
            modifier = with(boxScope) { Modifier.align(Alignment.BottomCenter) }
                .fillMaxWidth()
                .then(
                    if (useHalfSheet) {
                        // Height is a fraction of the parent box, e.g. 0.6 of an 800dp box gives a
                        // 480dp sheet; fillMaxHeight expects a value in 0..1.
                        Modifier.fillMaxHeight(sheetHeightFraction)
                    } else {
                        // In full mode the sheet covers the whole box and no scrim is drawn.
                        Modifier.fillMaxSize()
                    },
                )
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(VideoCommentSheetBg),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 20.dp, end = 10.dp, bottom = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Overlays the underline on the title. The text's 4dp bottom padding makes the box
                // 4dp taller than the text, so the 6dp bar aligned to the bottom overlaps the
                // text's last 2dp.
                Box(contentAlignment = Alignment.TopStart) {
                    Text(
                        text = "全部评论 ${commentTotal}",
                        modifier = Modifier.padding(bottom = 4.dp),
                        color = SignalDetailRefreshSpecs.TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // 48dp by 6dp bar whose colour fades from Primary to fully transparent left to
                    // right.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .width(48.dp)
                            .height(6.dp)
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        SignalDetailRefreshSpecs.Primary,
                                        SignalDetailRefreshSpecs.Primary.copy(alpha = 0f),
                                    ),
                                ),
                            ),
                    )
                }
                // Weighted spacer absorbs the free width, pushing the close button to the row's
                // end.
                Spacer(modifier = Modifier.weight(1f))
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.size(32.dp),
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "关闭评论",
                        tint = SignalDetailRefreshSpecs.TextPrimary,
                        modifier = Modifier.size(20.dp),
                    )
                }
            }
            // weight(1f) gives the list only the height left after the header and bottom bar. The
            // list scrolls within that height, and the bar stays on screen however many comments
            // there are.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
                contentPadding = PaddingValues(bottom = 8.dp),
            ) {
                // The empty-state row replaces the list only visually. The isLoadingMore row below
                // can still appear beneath it.
                if (comments.isEmpty()) {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp, vertical = 48.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("暂无评论", color = SignalDetailRefreshSpecs.TextSecondary, fontSize = 13.sp)
                        }
                    }
                }
                // Items are keyed by commentId so row state follows a comment when the list
                // shifts. LazyColumn throws on duplicate keys, so ids must be unique within
                // comments. Each row gets the whole list plus its index rather than just its own
                // element.
                items(comments.size, key = { idx -> comments[idx].commentId }) { idx ->
                    SignalVideoCommentListItem(
                        comments = comments,
                        index = idx,
                        currentMemberId = currentMemberId,
                        commentAgentConfig = commentAgentConfig,
                        onReply = onReply,
                        onReplyToReply = onReplyToReply,
                        onCommentLike = onCommentLike,
                        onCommentImageClick = onCommentImageClick,
                        onCommentAuthorProfileClick = onCommentAuthorProfileClick,
                        onEditComment = onEditComment,
                        onDeleteComment = onDeleteComment,
                    )
                }
                // The loading row is appended after the last comment, so it shows at the list's
                // end while more are fetched.
                if (isLoadingMore) {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("加载中...", color = SignalDetailRefreshSpecs.TextSecondary, fontSize = 11.sp)
                        }
                    }
                }
            }

            // commentTotal feeds both the header and the bar's count, so the two always match.
            // onOpenComments is a no-op here because this bar is drawn inside the open comments
            // sheet; writing a comment goes through onCommentClick.
            SignalVideoDetailBottomBar(
                likeCount = likeCount,
                dislikeCount = dislikeCount,
                commentCount = commentTotal,
                reaction = reaction,
                onLike = onLike,
                onDislike = onDislike,
                onWriteComment = onCommentClick,
                onOpenComments = {},
                bubblePlaceholder = "说点什么...",
            )
        }
    }
}
