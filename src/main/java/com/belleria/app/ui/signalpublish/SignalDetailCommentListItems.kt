/*
 * Provides the pieces of the detail page's comment list, namely header, row, loading spinner,
 * load-more button and end marker, plus two share helpers. The row delegates to
 * SignalDetailCommentRow with the light palette and forwards image taps into the caller's
 * commentFullscreenPreview state. Both share helpers read the current detail from uiState. Sharing
 * to one contact needs a loaded detail and closes the share sheet through onDismiss. Sharing to
 * all hands the executor, state, friends navigation and sheet flag to a shareSignalCard overload.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.app.data.model.CommentItem
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

/** 评论区标题（无评论且不在加载时附「暂无讨论」）。 */
@Composable
internal fun SignalCommentsHeaderItem(list: List<CommentItem>, uiState: State<SignalDetailUiState>) {
    SignalDetailCommentSectionHeader(uiState.value.commentTotal)
    // The empty-state text appears only once loading has finished with an empty list.
    if (list.isEmpty() && !uiState.value.isLoading) {
        Text("暂无讨论", color = SignalDetailRefreshSpecs.TextPlaceholder, modifier = Modifier.fillMaxWidth().padding(vertical = 28.dp), textAlign = androidx.compose.ui.text.style.TextAlign.Center)
    }
}

/** 评论列表第 [index] 条：点图进入全屏预览。 */
@Composable
internal fun SignalCommentRow(
    list: List<CommentItem>,
    index: Int,
    comment: CommentItem,
    uiState: State<SignalDetailUiState>,
    viewModel: SignalDetailViewModel,
    onMemberClick: (String) -> Unit,
    pendingAuthorProbeAction: MutableState<String?>,
    commentFullscreenPreview: MutableState<Pair<List<String>, Int>?>,
    onReply: () -> Unit = {},
) {
    // rootCommentId is null here, so the row is rendered as a top-level comment. Blank member ids
    // never reach onMemberClick. An image tap only records the URLs and index; the caller renders
    // the preview.
    SignalDetailCommentRow(
        comment = comment,
        rootCommentId = null,
        viewModel = viewModel,
        palette = SignalFeedPalette.Light,
        onNavigateUserProfile = { id -> if (id.isNotBlank()) onMemberClick(id) },
        onReply = onReply,
        onImageClick = { urls, i -> commentFullscreenPreview.value = urls to i },
    )
}

/**
 * This spinner row is shown while more comments are being fetched.
 */
@Composable
internal fun SignalLoadingMoreItem() {
    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(22.dp), color = AccentBlue, strokeWidth = 2.dp)
    }
}

/**
 * Tapping asks the view model for the next page of comments.
 */
@Composable
internal fun SignalLoadMoreItem(viewModel: SignalDetailViewModel) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        TextButton(onClick = { viewModel.loadMoreComments() }) { Text("加载更多评论", color = AccentBlue) }
    }
}

/** 评论列表底部的结束提示。 */
@Composable
internal fun SignalCommentsBottomItem() {
    Text(
        "— 没有更多了 —",
        color = SignalDetailRefreshSpecs.TextPlaceholder,
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
    )
}

/** 把当前详情作为卡片发给一位最近联系人；成功后关闭分享面板。 */
internal fun shareSignalToContact(
    mainExecutor: Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    imShareToConversation: ImShareToConversation,
    contact: ShareRecentContact,
    uiState: State<SignalDetailUiState>,
    context: Context,
    shareSheetState: MutableState<Boolean>,
) {
    // The detail is read once at call time; if it has not loaded yet, nothing is shared.
    val detail = uiState.value.detail
    if (detail == null) {
        // The toast is posted through the main executor, so this function can be called from any
        // thread.
        mainExecutor.execute { android.widget.Toast.makeText(context, "请稍候", android.widget.Toast.LENGTH_SHORT).show() }
        return
    }
    // The share sheet is closed only through onDismiss, which shareSignalCard decides when to
    // call.
    shareSignalCard(
        detail = detail,
        currentMemberIdForIm = currentMemberIdForIm,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
        mainExecutor = mainExecutor,
        share = imShareToConversation,
        contact = contact,
        context = context,
        onDismiss = { shareSheetState.value = false },
    )
}

/** 「分享给好友」：先备好卡片，再打开好友列表。 */
internal fun shareSignalToAll(
    mainExecutor: Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    uiState: State<SignalDetailUiState>,
    context: Context,
    onNavigateToContactsFriends: () -> Unit,
    shareSheetState: MutableState<Boolean>,
) = shareSignalCard(
    executor = mainExecutor,
    currentMemberIdForIm = currentMemberIdForIm,
    currentUserDisplayName = currentUserDisplayName,
    currentUserAvatarUrl = currentUserAvatarUrl,
    uiState = uiState,
    context = context,
    onNavigateToContactsFriends = onNavigateToContactsFriends,
    showShareSheet = shareSheetState,
)
