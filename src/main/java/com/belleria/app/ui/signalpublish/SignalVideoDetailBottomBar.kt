/*
 * Draws the video page's bottom bar: a tappable placeholder bubble for writing a comment, followed
 * by like, dislike and comment-count buttons spaced 16 dp apart. All counts and the current
 * reaction come from the caller. Each tap is forwarded unchanged to its callback, and the bar
 * holds no state.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 视频页底栏：「说点什么」写评论，赞 / 踩 / 评论数（点评论数打开评论面板）。 */
@Composable
internal fun SignalVideoDetailBottomBar(
    likeCount: Int,
    dislikeCount: Int,
    commentCount: Int,
    reaction: String?,
    onLike: () -> Unit,
    onDislike: () -> Unit,
    onWriteComment: () -> Unit,
    onOpenComments: () -> Unit,
    modifier: Modifier = Modifier,
    bubblePlaceholder: String = "说点什么…",
) {
    // The caller's modifier comes first, so its padding or alignment wraps the translucent
    // background. The background is applied before navigationBarsPadding, so it extends under the
    // navigation bar while the content sits above it.
    Row(
        modifier.fillMaxWidth().background(Color(0xCC000000)).navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The bubble takes all spare width. Tapping it calls onWriteComment, which is separate
        // from onOpenComments on the count.
        Text(
            bubblePlaceholder,
            color = VideoDetailTextSecondary,
            modifier = Modifier.weight(1f).clip(RoundedCornerShape(18.dp)).background(Color(0x33FFFFFF)).clickable(onClick = onWriteComment).padding(horizontal = 14.dp, vertical = 8.dp),
        )
        Row(Modifier.clickable(onClick = onLike), verticalAlignment = Alignment.CenterVertically) {
            // Only a reaction of exactly "like" or "dislike" tints an icon with the accent; null
            // or any other string leaves both white.
            SignalFeedScreenLikeIcon(if (reaction == "like") VideoDetailAccent else Color.White)
            Text("$likeCount", color = Color.White)
        }
        Row(Modifier.clickable(onClick = onDislike), verticalAlignment = Alignment.CenterVertically) {
            SignalFeedScreenLambdas.dislikeIcon(if (reaction == "dislike") VideoDetailAccent else Color.White)
            Text("$dislikeCount", color = Color.White)
        }
        // Tapping the comment count opens the comment panel; it does not open the compose entry.
        Row(Modifier.clickable(onClick = onOpenComments), verticalAlignment = Alignment.CenterVertically) {
            SignalFeedScreenLambdas.replyIcon(Color.White)
            Text("$commentCount", color = Color.White)
        }
    }
}
