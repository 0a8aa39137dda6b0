/*
 * Shows comment and @-mention notices from CommentsNoticeViewModel as a lazy list below a fixed
 * header with a back button. The screen collects the view model's uiState, asks it to load once
 * when first composed, and maps each notice to a CommentItem. CommentItem holds no state: the
 * composer toggle, draft edits and sends all go back to the view model keyed by noticeId, and the
 * reply composer opens only when the model says so. Opening a profile or a target is passed to the
 * caller's callbacks, and only when the notice carries the id needed.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import com.belleria.feature.msg.CommentNoticeUiModel
import com.belleria.feature.msg.CommentsNoticeViewModel
import com.belleria.feature.msg.commentNoticeAvatarIdentity
import com.belleria.feature.msg.commentNoticeProfileMemberId
import com.belleria.feature.msg.likeNoticeActorTitle
import com.belleria.feature.msg.noticeDescriptionWithTime

/**
 * Comment and @-mention notices (msg/comments_and_mentions), in the same dark list style as the
 * likes page. A notice that allows it can be answered in place through the quick-reply composer.
 */
@Composable
fun CommentsAndMentionsScreen(
    viewModel: CommentsNoticeViewModel,
    onBack: () -> Unit,
    onOpenUserProfile: (String) -> Unit = {},
    onOpenTarget: (String) -> Unit = {}
) {
    // The Scaffold container and the list background both use this colour, so the area behind and
    // around the list never shows a different shade.
    val darkBg = Color(0xFF0A0A0F)

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen only recomposes from state emitted while it is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, the effect runs load() once when the screen enters composition; recomposition
    // and state changes do not run it again, but leaving and re-entering composition does.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .statusBarsPadding(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box {
                    NcBackButton(
                        onClick = onBack,
                        size = 40.dp,
                        iconSize = 30.dp,
                        tint = Color.White
                    )
                }
                Spacer(Modifier.width(16.dp))
                Text(
                    text = "评论和@",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        },
        containerColor = darkBg
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(darkBg),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // The error row does not depend on the other conditions, so it can sit above cached
            // items, the syncing text or the empty text.
            if (uiState.error != null) {
                item {
                    Text(
                        text = uiState.error.orEmpty(),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFFFCA5A5),
                        fontSize = 13.sp
                    )
                }
            }
            // The syncing hint shows only while a load runs with nothing to display; a reload over
            // existing items keeps the list and shows no hint.
            if (uiState.isLoading && uiState.items.isEmpty()) {
                item {
                    Text(
                        text = "正在同步评论和@通知...",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFF9CA3AF),
                        fontSize = 13.sp
                    )
                }
            }
            // Requiring !isLoading means the syncing and empty texts never show together: with no
            // items, exactly one of them appears.
            if (!uiState.isLoading && uiState.items.isEmpty()) {
                item {
                    Text(
                        text = "暂时没有新的评论和@通知",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFF9CA3AF),
                        fontSize = 13.sp
                    )
                }
            }
            // Keying rows by noticeId keeps each row's composition with its notice when the list
            // changes; LazyColumn throws on duplicate keys, so noticeIds must be unique. Profile
            // and target taps do nothing when commentNoticeProfileMemberId or targetSignalId is
            // null.
            items(uiState.items, key = { it.noticeId }) { model ->
                CommentItem(
                    item = model,
                    onToggleComposer = { viewModel.toggleReplyComposer(model.noticeId) },
                    onOpenUserProfile = { commentNoticeProfileMemberId(model)?.let(onOpenUserProfile) },
                    onOpenTarget = { model.targetSignalId?.let(onOpenTarget) },
                    onReplyDraftChange = { viewModel.updateReplyDraft(model.noticeId, it) },
                    onSendReply = { viewModel.sendQuickReply(model.noticeId) }
                )
            }
        }
    }
}

/**
 * Draws one notice from item alone and reports every action through its callbacks. The optional
 * reply composer and the divider below the row both start 76dp in, which lines them up with the
 * text column: 16dp row padding + 48dp avatar + 12dp spacer.
 */
@Composable
fun CommentItem(
    item: CommentNoticeUiModel,
    onToggleComposer: () -> Unit,
    onOpenUserProfile: () -> Unit,
    onOpenTarget: () -> Unit,
    onReplyDraftChange: (String) -> Unit = {},
    onSendReply: () -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // clickable comes before padding, so the 16dp and 12dp padding is part of the touch area;
        // when targetSignalId is null the row gets neither click nor ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = item.targetSignalId != null, onClick = onOpenTarget)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The 48dp grey circle clips the avatar to a round shape and shows behind any
            // transparent part of it.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF1F2937))
            ) {
                // The avatar's own clickable sits inside the row's, so a tap on it opens the
                // profile and does not also open the target.
                NcAvatar(
                    name = item.userName,
                    kind = NcAvatarKind.USER,
                    identity = commentNoticeAvatarIdentity(item),
                    size = NcAvatarSize.LIST,
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(onClick = onOpenUserProfile)
                )
            }

            Spacer(Modifier.width(12.dp))

            // weight(1f) gives the text column the width left after the avatar, both spacers and
            // the 56dp thumbnail, so long text ellipsizes instead of pushing the thumbnail off the
            // row.
            Column(modifier = Modifier.weight(1f)) {
                // The title comes from the shared likeNoticeActorTitle helper, which takes the
                // actor's member id as a string together with the user name.
                Text(
                    text = likeNoticeActorTitle(
                        memberId = item.actorMemberId.toString(),
                        userName = item.userName
                    ),
                    color = Color(0xFFE5E7EB),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(4.dp))
                // noticeDescriptionWithTime joins the action text and the time, and the result is
                // kept to one line.
                Text(
                    text = noticeDescriptionWithTime(item.actionText, item.timeText),
                    color = Color(0xFF9CA3AF),
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Blank content skips both the text and its 6dp spacer, so no empty gap is left.
                if (item.content.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = item.content,
                        color = Color.White,
                        fontSize = 14.sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // Each earlier reply adds a 4dp gap and a two-line entry marked as the user's own
                // reply; an empty history adds nothing.
                item.replyHistory.forEach { reply ->
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = noticeDescriptionWithTime("我的回复：${reply.content}", reply.timeText),
                        color = Color(0xFFA5B4FC),
                        fontSize = 12.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // The toggle appears only for notices that allow a quick reply, and its label
                // changes to collapse while the composer is open.
                if (item.canQuickReply) {
                    TextButton(onClick = onToggleComposer) {
                        Text(
                            text = if (item.isReplyComposerVisible) "收起" else "回复",
                            color = Color(0xFFA5B4FC),
                            fontSize = 13.sp
                        )
                    }
                }
            }

            Spacer(Modifier.width(12.dp))

            // The background of the 56dp thumbnail marks read state: dark grey once read, indigo
            // while unread.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(if (item.isRead) Color(0xFF1F2937) else Color(0xFF312E81)),
                contentAlignment = Alignment.Center
            ) {
                // A null or blank image URL falls back to the preview text; when there is an
                // image, that same text becomes its content description.
                if (!item.targetImageUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = item.targetImageUrl,
                        contentDescription = item.targetPreviewText,
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    Text(
                        text = item.targetPreviewText,
                        modifier = Modifier.padding(horizontal = 6.dp),
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 11.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }

        // Whether the composer shows depends only on isReplyComposerVisible, so it follows the
        // view model even if canQuickReply is false.
        if (item.isReplyComposerVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 76.dp, end = 16.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every edit goes to the view model and comes back through replyDraft; the field
                // is disabled while a reply is sending, so the draft stays fixed until the send
                // finishes.
                OutlinedTextField(
                    value = item.replyDraft,
                    onValueChange = onReplyDraftChange,
                    modifier = Modifier.weight(1f),
                    enabled = !item.isSendingReply,
                    placeholder = { Text(text = "回复评论…", fontSize = 13.sp) },
                    maxLines = 3
                )
                // Send needs a non-blank draft and no send already running, so whitespace-only
                // drafts and repeated taps during a send never call onSendReply.
                TextButton(
                    onClick = onSendReply,
                    enabled = !item.isSendingReply && item.replyDraft.isNotBlank()
                ) {
                    Text(text = if (item.isSendingReply) "发送中" else "发送", color = Color.White)
                }
            }
        }

        // A 0.5dp faint line that starts at 76dp, so it runs only under the text column and not
        // under the avatar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 76.dp)
                .height(0.5.dp)
                .background(Color(0x0DFFFFFF))
        )
    }
}
