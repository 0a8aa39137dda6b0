/*
 * Shows a full-screen dimmed overlay with a bottom input panel for posting or editing a video
 * comment. The caller owns the input text, reply target, mention candidates and posting state; the
 * composer only reports edits, mention picks, posts, reply clearing and dismissal. Focus is
 * requested once on entry, and the panel pads for the navigation bar and the keyboard. When an
 * error is present, it replaces the prompt below the field and is shown in red.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.MentionCandidateItem

/**
 * 视频页评论输入层：点蒙层关闭；回复对象（可清除）、@ 候选、输入框（最多 [maxLength] 字）、发送，
 * 可选「分身帮写」；错误与提示显示在输入框下方。
 */
@Composable
internal fun SignalVideoCommentComposer(
    input: String,
    replyTarget: CommentItem?,
    mentionCandidates: List<MentionCandidateItem>,
    isPosting: Boolean,
    commentError: String?,
    commentPrompt: String?,
    onInputChanged: (String) -> Unit,
    onMentionCandidatesSelected: (List<MentionCandidateItem>) -> Unit,
    onPost: () -> Unit,
    onClearReplyTarget: () -> Unit,
    onDismiss: () -> Unit,
    maxLength: Int = 300,
    onAiComment: (() -> Unit)? = null,
    aiCommentLoading: Boolean = false,
    editMode: Boolean = false,
) {
    val focus = remember { FocusRequester() }
    // requestFocus throws when the requester is not attached yet; runCatching drops that failure,
    // leaving the field unfocused instead of crashing.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // Tapping anywhere on the dimmed backdrop dismisses the composer.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)).clickable(onClick = onDismiss)) {
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.White)
                .clickable(enabled = false, onClick = {}).navigationBarsPadding().imePadding().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Edit mode always shows its own label; otherwise the label appears only when there is
            // a reply target, and the ✕ clears whatever target is set.
            val replyLabel = if (editMode) "编辑评论" else replyTarget?.let { "回复 @${it.authorNickname}" }
            if (replyLabel != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(replyLabel, color = Color.Gray, modifier = Modifier.weight(1f))
                    Text("✕", color = Color.Gray, modifier = Modifier.clickable(onClick = onClearReplyTarget).padding(4.dp))
                }
            }
            if (mentionCandidates.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Candidates are keyed by memberId, which must be unique in the list; a tap
                    // reports a single-element list with that candidate.
                    items(mentionCandidates, key = { it.memberId }) { c ->
                        CommentMentionCandidateChip(
                            candidate = c,
                            onClick = { onMentionCandidatesSelected(listOf(c)) },
                            textColor = SignalDetailRefreshSpecs.TextPrimary,
                            subtleColor = SignalDetailRefreshSpecs.Primary,
                        )
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = input,
                    onValueChange = { onInputChanged(it.take(maxLength)) },
                    placeholder = { Text("说点什么…") },
                    maxLines = 4,
                    modifier = Modifier.weight(1f).focusRequester(focus),
                )
                // The helper button appears only when a callback is given and is disabled while
                // its result is loading.
                if (onAiComment != null) {
                    TextButton(onClick = onAiComment, enabled = !aiCommentLoading) { Text(if (aiCommentLoading) "生成中" else "帮写") }
                }
                // Posting is blocked while a post is in flight or while the input is empty or
                // whitespace only.
                TextButton(onClick = onPost, enabled = !isPosting && input.isNotBlank()) { Text(if (editMode) "保存" else "发送") }
            }
            (commentError ?: commentPrompt)?.let { Text(it, color = if (commentError != null) Color(0xFFE5484D) else Color.Gray) }
        }
    }
}
