/*
 * Draws the detail page's bottom comment bar. Its right side switches on draft: with a non-blank
 * draft, a send button follows the help-write button; otherwise like, dislike and favorite
 * counters appear. The input pill only displays the draft and opens the composer, so editing
 * happens elsewhere. Counts and flags read from a nullable signal and fall back to zero or off
 * while it is null. SignalDetailCommentSectionHeader draws the comment title above the list.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belleria.app.data.model.SignalDetail
import com.belleria.core.ui.theme.NcColors

/**
 * 详情页底部评论入口：点输入区打开评论输入层（显示未发送的草稿）；「帮写」生成分身评论草稿；
 * 点赞、踩、收藏；有草稿时可直接发送。
 */
@Composable
internal fun SignalDetailCommentEntryBar(
    draft: String,
    signal: SignalDetail?,
    detailReaction: String,
    canComment: Boolean,
    isPosting: Boolean,
    agentCommentDraftLoading: Boolean,
    onOpenComposer: () -> Unit,
    onAgentCommentClick: () -> Unit,
    onToggleLike: () -> Unit,
    onToggleDislike: () -> Unit,
    onToggleFavorite: () -> Unit,
    onSendComment: () -> Unit,
) {
    // Only the exact reaction string "like" highlights the like icon; any other value leaves it
    // plain.
    val liked = detailReaction == "like"
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A blank draft shows the placeholder in meta color; a tap anywhere on the pill opens the
        // composer.
        Text(
            text = draft.ifBlank { "说点什么…" },
            color = if (draft.isBlank()) NcColors.messageMeta else NcColors.messageTitle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).clip(RoundedCornerShape(18.dp)).background(Color(0xFFF2F3F5)).clickable(onClick = onOpenComposer).padding(horizontal = 14.dp, vertical = 8.dp),
        )
        // The button is disabled while a draft is being generated, so repeated taps cannot start
        // another request.
        Text(if (agentCommentDraftLoading) "生成中" else "帮写", color = NcColors.messagePrimary, modifier = Modifier.clickable(enabled = !agentCommentDraftLoading, onClick = onAgentCommentClick))
        // A pending draft replaces the reaction counters with a send button, which is enabled only
        // when commenting is allowed and nothing is posting.
        if (draft.isNotBlank()) {
            Text("发送", color = if (canComment && !isPosting) NcColors.messagePrimary else NcColors.messageMeta, modifier = Modifier.clickable(enabled = canComment && !isPosting, onClick = onSendComment))
        } else {
            Row(Modifier.clickable(onClick = onToggleLike), verticalAlignment = Alignment.CenterVertically) {
                SignalFeedScreenLikeIcon(if (liked) NcColors.messagePrimary else NcColors.messageMeta)
                Text("${signal?.likeCount ?: 0}", color = NcColors.messageMeta)
            }
            Row(Modifier.clickable(onClick = onToggleDislike), verticalAlignment = Alignment.CenterVertically) {
                SignalFeedScreenLambdas.dislikeIcon(if (detailReaction == "dislike") NcColors.messagePrimary else NcColors.messageMeta)
                Text("${signal?.dislikeCount ?: 0}", color = NcColors.messageMeta)
            }
            // With no signal loaded, the star shows as not favorited with a count of 0.
            val favorited = signal?.isFavorited == true
            Text(
                (if (favorited) "★ " else "☆ ") + (signal?.favoriteCount ?: 0),
                color = if (favorited) Color(0xFFFFB020) else NcColors.messageMeta,
                modifier = Modifier.clickable(onClick = onToggleFavorite),
            )
        }
    }
}

/** 评论区标题「评论 N」（N 为 0 时只显示「评论」）。 */
@Composable
internal fun SignalDetailCommentSectionHeader(commentTotal: Int) {
    // A total of 0 or less shows the bare title without a number.
    Text(
        text = if (commentTotal > 0) "评论 $commentTotal" else "评论",
        color = NcColors.messageTitle,
        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
    )
}
