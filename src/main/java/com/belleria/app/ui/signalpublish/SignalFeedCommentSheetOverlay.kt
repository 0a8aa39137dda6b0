/*
 * Shows the comment sheet for one feed signal, backed by a SignalDetailViewModel that is keyed by
 * the trimmed signal id. While the detail is still loading, or has failed with no data, a dimmed
 * scrim holds a 65%-height panel with a spinner or the error text; once detail exists, everything
 * goes to SignalVideoCommentsSheet. A composer overlay slides in above the sheet when a comment or
 * reply is tapped, or when the view model's editingCommentId becomes non-null. It closes on back,
 * on a scrim tap, or when a post ends with an empty input and no error or prompt. The delete
 * dialog and fullscreen image preview are drawn from view-model state and the local pendingImages
 * state.
 */
package com.belleria.app.ui.signalpublish

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.AppGraph
import com.belleria.app.data.model.CommentItem
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.NcFullscreenZoomableImagePreviewDialog
import com.belleria.core.ui.components.comment.NcCommentComposerOverlayLayout
import kotlinx.coroutines.delay
import kotlin.text.isBlank
import kotlin.text.trim

/** 浮层评论抽屉高度占屏比例。 */
private const val FEED_COMMENT_SHEET_HEIGHT_FRACTION = 0.65f

/**
 * Feed 信号流内评论抽屉浮层。
 *
 * @param modifier 由宿主传入
 */
@Composable
fun SignalFeedCommentSheetOverlay(
    signalId: String,
    currentMemberId: String,
    focusCommentId: String? = null,
    accessToken: String? = null,
    onDismiss: () -> Unit,
    onMemberClick: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Trimming first means an id with stray spaces still resolves to the same view model key and
    // factory argument.
    val safeSignalId = signalId.trim()
    // A blank id returns before any view model is created, so nothing is drawn and onDismiss can
    // never fire from this overlay.
    if (safeSignalId.isEmpty()) return

    // viewModel() uses the factory only when no instance exists yet for this key in the owner's
    // store. The member id, token and pin comment id therefore take effect once per signal, and
    // later changes to them do not reach an existing instance.
    val detailViewModel: SignalDetailViewModel = viewModel(
        key = "signal-feed-comment-$safeSignalId",
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        factory = AppGraph.createSignalDetailViewModelFactory(
            signalId = safeSignalId,
            currentMemberId = currentMemberId,
            accessToken = accessToken,
            pinCommentId = focusCommentId,
        ),
    )
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED.
    val uiState by detailViewModel.uiState.collectAsStateWithLifecycle()
    val detailViewModelState = detailViewModel
    // Holds the image URLs and the start index for the fullscreen preview, with null meaning no
    // preview. Keying on the signal id resets it when the signal changes.
    var pendingImages by remember(safeSignalId) { mutableStateOf<Pair<List<String>, Int>?>(null) }
    val keyboardController = LocalSoftwareKeyboardController.current
    var showCommentComposer by remember(safeSignalId) { mutableStateOf(false) }
    // Bumped on every open so the keyboard effect below restarts even if the composer is already
    // visible, for example when a second reply is tapped while it is open.
    var commentComposerOpenNonce by remember(safeSignalId) { mutableIntStateOf(0) }

    // Hides the keyboard and clears the reply target, then hides the composer. It is used by back,
    // by the composer scrim and after a successful post.
    val dismissCommentComposer: () -> Unit = remember(keyboardController, detailViewModelState) {
        {
            keyboardController?.hide()
            detailViewModelState.setReplyTarget(null)
            showCommentComposer = false
        }
    }
    // 打开评论输入框；replyTarget 为 null 时表示直接评论信号
    val openCommentComposer: (CommentItem?) -> Unit = remember(detailViewModelState) {
        { replyTarget ->
            detailViewModelState.setReplyTarget(replyTarget)
            showCommentComposer = true
            commentComposerOpenNonce++
        }
    }
    // Runs only after a real open (nonce above 0) while the composer is visible. The 280 ms wait
    // is longer than the 180 ms enter animation. If the composer closes first, the key change
    // cancels the effect, so the keyboard is not shown.
    LaunchedEffect(showCommentComposer, commentComposerOpenNonce) {
        if (!showCommentComposer || commentComposerOpenNonce <= 0) return@LaunchedEffect
        delay(280)
        keyboardController?.show()
    }
    // Opens the composer and requests the keyboard whenever an edit starts. A return to null does
    // not close it here.
    LaunchedEffect(uiState.editingCommentId) {
        if (uiState.editingCommentId != null) {
            showCommentComposer = true
            commentComposerOpenNonce++
        }
    }
    // Remembers that a post was in flight, so the effect below can act on the first run after
    // isPosting turns false.
    var commentComposerWasPosting by remember(safeSignalId) { mutableStateOf(false) }
    // Trace: isPosting true sets the flag; then isPosting false with commentInput "" and no error
    // or prompt closes the composer. If the input still holds text or an error appears, the
    // composer stays open. The flag is cleared either way.
    LaunchedEffect(uiState.isPosting, uiState.commentInput, uiState.commentError, uiState.commentPrompt) {
        when {
            uiState.isPosting -> commentComposerWasPosting = true
            commentComposerWasPosting -> {
                if (
                    uiState.commentInput.isBlank() &&
                    uiState.commentError == null &&
                    uiState.commentPrompt == null
                ) {
                    dismissCommentComposer()
                }
                commentComposerWasPosting = false
            }
        }
    }
    // BackHandler is registered only while the composer shows, so back closes the composer first
    // and otherwise passes to outer handlers.
    if (showCommentComposer) {
        BackHandler(onBack = dismissCommentComposer)
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The loading and error panels appear only while detail is null, so a reload or error with
        // detail already present keeps the loaded sheet. With no loading, no error and no detail,
        // the box draws no sheet at all.
        when {
            uiState.isLoading && uiState.detail == null -> {
                // Tapping the dimmed area outside the panel dismisses the whole overlay.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.45f))
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // Uses the same height fraction as the loaded sheet, so the panel does not
                    // jump when detail arrives.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(FEED_COMMENT_SHEET_HEIGHT_FRACTION)
                            .background(VideoCommentSheetBg)
                            .clickable(enabled = false, onClick = {}),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = VideoDetailAccent,
                            strokeWidth = 2.dp,
                        )
                    }
                }
            }
            uiState.errorMessage != null && uiState.detail == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.45f))
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(FEED_COMMENT_SHEET_HEIGHT_FRACTION)
                            .background(VideoCommentSheetBg)
                            .clickable(enabled = false, onClick = {}),
                        contentAlignment = Alignment.Center,
                    ) {
                        // errorMessage is non-null in this branch; orEmpty only satisfies the
                        // String parameter.
                        Text(
                            text = uiState.errorMessage.orEmpty(),
                            modifier = Modifier.padding(horizontal = 24.dp),
                            color = SignalDetailRefreshSpecs.TextSecondary,
                            fontSize = 14.sp,
                        )
                    }
                }
            }
            uiState.detail != null -> {
                val detail = uiState.detail!!
                // A positive commentTotal wins; otherwise the detail's count is used. For example,
                // commentTotal 0 with detail.commentCount 12 shows 12, and commentTotal 15 shows
                // 15.
                val commentCount = uiState.commentTotal.takeIf { it > 0 } ?: detail.commentCount
                // onDismissRequest and onSheetDismiss are no-ops, so closing goes through onClose
                // and onDismiss only.
                SignalVideoCommentsSheet(
                    detail = detail,
                    comments = uiState.comments,
                    commentCount = commentCount,
                    loadingMoreComments = uiState.isLoadingMoreComments,
                    hasMoreComments = uiState.hasMoreComments,
                    likeCount = detail.likeCount,
                    dislikeCount = detail.dislikeCount,
                    reaction = uiState.reaction,
                    commentAgentConfig = uiState.commentAgentConfig,
                    onDismissRequest = {},
                    onSheetDismiss = {},
                    onCommentsTap = { openCommentComposer(null) },
                    onCommentTap = { comment -> openCommentComposer(comment) },
                    onReplyTo = { reply, rootCommentId ->
                        detailViewModelState.setReplyTarget(reply, rootCommentId)
                        showCommentComposer = true
                        commentComposerOpenNonce++
                    },
                    onClose = onDismiss,
                    onLoadMore = detailViewModelState::loadMoreComments,
                    onLikeComment = detailViewModelState::toggleCommentLike,
                    onImagesClick = { images, index -> pendingImages = images to index },
                    onMemberClick = { id -> if (id.isNotBlank()) onMemberClick(id) },
                    currentMemberId = currentMemberId,
                    onEditComment = { comment -> detailViewModelState.startEditComment(comment.commentId) },
                    onDeleteComment = { comment -> detailViewModelState.requestDeleteComment(comment.commentId) },
                    sheetHeightFraction = FEED_COMMENT_SHEET_HEIGHT_FRACTION,
                    onDismiss = onDismiss,
                )
            }
        }

        // Drawn after the sheet inside the same Box, so it sits on top. It enters from half its
        // height over 180 ms with a fade, and exits with a 160 ms slide and a 120 ms fade.
        AnimatedVisibility(
            visible = showCommentComposer,
            modifier = Modifier.fillMaxSize(),
            enter = slideInVertically(tween(180)) { fullHeight -> fullHeight / 2 } + fadeIn(tween(180)),
            exit = slideOutVertically(tween(160)) { fullHeight -> fullHeight / 2 } + fadeOut(tween(120)),
        ) {
            // The composer scrim closes only the composer, not the whole comment overlay.
            NcCommentComposerOverlayLayout(
                onScrimClick = dismissCommentComposer,
                composer = {
                    // Send saves an edit when one is open, and otherwise posts; cancel ends the edit
                    // or drops the reply target.
                    SignalCommentComposerOverlay(
                        viewModel = detailViewModelState,
                        uiState = uiState,
                        placeholder = uiState.commentPrompt,
                        onSend = {
                            if (uiState.editingCommentId != null) detailViewModelState.submitEditComment() else detailViewModelState.postComment()
                        },
                        onCancelReply = {
                            if (uiState.editingCommentId != null) detailViewModelState.cancelEditComment() else detailViewModelState.setReplyTarget(null)
                        },
                        onAgentClick = detailViewModelState::runAgentCommentDraft,
                        agentEnabled = uiState.commentAgentConfig != CommentAgentUiConfig.Unavailable,
                        isEditing = uiState.editingCommentId != null,
                    )
                },
            )
        }
    }
    // Placed outside the Box and visible whenever a delete is pending. Confirm and dismiss go
    // straight to the view model.
    SignalCommentDeleteConfirmDialog(
        visible = uiState.pendingDeleteCommentId != null,
        onConfirm = detailViewModelState::confirmDeleteComment,
        onDismiss = detailViewModelState::dismissDeleteComment,
    )

    // Each URL passes through processedImageUrl with FullscreenPreview usage before display;
    // closing the preview clears pendingImages.
    pendingImages?.let { (images, startIndex) ->
        NcFullscreenZoomableImagePreviewDialog(
            urls = images,
            initialIndex = startIndex,
            onDismiss = { pendingImages = null },
            transformUrl = { url ->
                MediaUrlUtils.processedImageUrl(
                    url,
                    MediaUrlUtils.SignalImageUsage.FullscreenPreview,
                )
            },
        )
    }
}
