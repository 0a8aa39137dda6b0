/*
 * Renders the body of a signal detail screen inside the padding a scaffold provides. It shows an
 * optional agent menu sheet and an optional share sheet, then one of three views: a full-screen
 * spinner, an error with a retry button, or the scrolling detail list. SignalDetailPaddingContent
 * receives hoisted state holders and callbacks from its caller and is invoked like a composable
 * with the padding. The sheets open and close by reading and writing those same MutableState
 * flags. The top-level handlers turn sheet actions into view-model calls or coroutine launches,
 * and buildContentList fills the list with keyed items in a fixed order.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.belleria.app.data.model.CommentItem
import com.belleria.app.ui.signalpublish.components.SignalAgentMenuSheet
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.core.ui.share.SharePosterTemplate
import com.belleria.feature.msg.share.ImShareToConversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds every state holder and callback the screen body needs, so invoke takes only the padding.
 * Most MutableState fields are shared with the caller and with the list items, so writes made here
 * (bounds, sheet flags) are seen there too.
 */
@Suppress("ktlint:standard:function-naming")
private class SignalDetailPaddingContent(
    private val viewModel: SignalDetailViewModel,
    private val onNavigateToSimilarSearch: (String) -> Unit,
    private val mainExecutor: java.util.concurrent.Executor,
    private val context: Context,
    private val onNavigateToGoPlayKeywordSearch: (String) -> Unit,
    private val detailViewportBounds: MutableState<Rect?>,
    private val showAgentSheet: MutableState<Boolean>,
    private val uiState: State<SignalDetailUiState>,
    private val imShareToConversation: ImShareToConversation?,
    private val shareActionSelected: MutableState<Boolean>,
    private val showShareSheet: MutableState<Boolean>,
    private val imShareContacts: MutableState<List<ShareRecentContact>>,
    private val scope: CoroutineScope,
    private val currentMemberIdForIm: String,
    private val currentUserDisplayName: String,
    private val currentUserAvatarUrl: String,
    private val onNavigateToContactsFriends: () -> Unit,
    private val listState: LazyListState,
    private val seedCoverUrl: String,
    private val onTagClick: (String) -> Unit,
    private val onMemberClick: (String) -> Unit,
    private val onNavigateToSignalVideo: (String) -> Unit,
    private val onOpenCircleHome: (String, String?) -> Unit,
    private val onNavigateToH5: (url: String, title: String?) -> Unit,
    private val onOpenNativeActivity: (String) -> Unit,
    private val dismissCommentKeyboard: () -> Unit,
    private val publishFooterBounds: MutableState<Rect?>,
    private val comments: List<CommentItem>,
    private val pendingAuthorProbeAction: MutableState<String?>,
    private val commentComposerFocused: MutableState<Boolean>,
    private val detailImagePreviewVisible: MutableState<Boolean>,
    private val commentFullscreenPreview: MutableState<Pair<List<String>, Int>?>,
) {
    // Runs once per recomposition with the scaffold padding. The sheets come first in the tree,
    // before the loading, error or content branch, and they are composed independently of which
    // branch is chosen.
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The agent menu exists only while showAgentSheet is true. Every action below clears that
        // flag, so choosing any item both runs the action and removes the sheet on the next
        // recomposition.
        if (showAgentSheet.value) {
            // A remember with no keys keeps the same lambda instance across recompositions, so
            // SignalAgentMenuSheet receives a stable parameter instead of a new lambda each time.
            val onAgentSheetDismiss = remember { { showAgentSheet.value = false } }
            // Keyed on viewModel, so the lambda is rebuilt only if a different view model instance
            // is passed in. showAgentSheet is a constructor field and stays the same holder for
            // this object.
            val onAgentFollow = remember(viewModel) { { handleAgentFollow(viewModel, showAgentSheet) } }
            val onAgentSummary = remember(viewModel) { { handleAgentSummary(viewModel, showAgentSheet) } }
            // Keyed on every captured input that can change, so a new navigation callback,
            // executor or context produces a fresh lambda rather than calling a stale one.
            val onAgentSimilar =
                remember(viewModel, onNavigateToSimilarSearch, mainExecutor, context) {
                    { handleAgentSimilar(viewModel, showAgentSheet, onNavigateToSimilarSearch, mainExecutor, context) }
                }
            // Built the same way as the similar-search action above, but it routes the keywords to
            // the keyword search callback.
            val onAgentGoPlay =
                remember(viewModel, onNavigateToGoPlayKeywordSearch, mainExecutor, context) {
                    { handleAgentGoPlay(viewModel, showAgentSheet, onNavigateToGoPlayKeywordSearch, mainExecutor, context) }
                }
            // SignalAgentMenuSheet gets only the remembered lambdas. It does not see the flag
            // itself, so closing the sheet always goes through those lambdas or onDismiss.
            SignalAgentMenuSheet(
                onDismiss = onAgentSheetDismiss,
                onFollow = onAgentFollow,
                onSummary = onAgentSummary,
                onFindSimilar = onAgentSimilar,
                onRelatedActivity = onAgentGoPlay,
            )
        }
        // The share sheet needs loaded detail data. If detail is null, nothing is shown here even
        // when showShareSheet is true, and the flag keeps its value until it is cleared elsewhere.
        uiState.value.detail?.let { detail ->
            if (showShareSheet.value) {
                // The title is the trimmed content cut to 40 characters. For example, 100
                // characters of text become their first 40, and content that is empty or only
                // spaces falls back to the fixed label.
                val shareTitle = detail.content.trim().take(40).ifBlank { "动态" }
                // Falls back to the tail of the member id when the nickname is missing or blank.
                val authorName =
                    detail.memberNickname?.trim()?.takeIf { it.isNotBlank() }
                        ?: ("用户 " + detail.memberId.takeLast(6))
                // For example, a post with no nickname and memberId "m00012345" gets an authorName
                // made of the prefix plus "012345", and the summary is "@" followed by that name
                // and a fixed suffix.
                val shareBody = "@$authorName 的动态"
                // The cover image is chosen from the detail's media URLs by the shared
                // MediaUrlUtils helper rather than computed here.
                val shareCoverUrl = MediaUrlUtils.firstImageUrlForCover(detail.mediaUrls)
                // The arguments are positional, so their order must match the SharePosterMeta
                // constructor: template, author name, avatar, place name, content, relative time,
                // then like, dislike and comment counts.
                val posterMeta = SharePosterMeta(
                    SharePosterTemplate.SIGNAL,
                    authorName,
                    detail.memberAvatar,
                    detail.poiName,
                    detail.content,
                    formatRelativeTime(detail.createdAt),
                    detail.likeCount,
                    detail.dislikeCount,
                    detail.commentCount,
                )
                // Copying the nullable field into a local lets the null check smart-cast it, so
                // the lambdas below capture a non-null ImShareToConversation.
                val conversation = imShareToConversation
                // When no IM conversation service is available, a null callback is passed, and
                // UniversalShareSheet receives no per-contact share action.
                val onShareToContact: ((ShareRecentContact) -> Unit)? =
                    if (conversation == null) {
                        null
                    } else {
                        // The remember keys include conversation and every value the lambda
                        // captures. A change to any of them rebuilds the callback instead of
                        // reusing one that holds old values.
                        remember(
                            scope,
                            uiState,
                            mainExecutor,
                            context,
                            currentMemberIdForIm,
                            currentUserDisplayName,
                            currentUserAvatarUrl,
                            conversation,
                        ) {
                            { contact: ShareRecentContact ->
                                handleShareToContact(
                                    imShareToConversation = conversation,
                                    scope = scope,
                                    mainExecutor = mainExecutor,
                                    currentMemberIdForIm = currentMemberIdForIm,
                                    currentUserDisplayName = currentUserDisplayName,
                                    currentUserAvatarUrl = currentUserAvatarUrl,
                                    uiState = uiState,
                                    context = context,
                                    shareSheetState = showShareSheet,
                                    contact = contact,
                                )
                            }
                        }
                    }
                // This uses the same null gate as the per-contact callback, so the contact-picker
                // action is also withheld when no conversation service exists.
                val onShareToAll: (() -> Unit)? =
                    if (conversation == null) {
                        null
                    } else {
                        remember(
                            scope,
                            uiState,
                            mainExecutor,
                            context,
                            currentMemberIdForIm,
                            currentUserDisplayName,
                            currentUserAvatarUrl,
                            onNavigateToContactsFriends,
                        ) {
                            {
                                // Unlike the per-contact path, this call does not get the
                                // conversation service. It receives onNavigateToContactsFriends
                                // and the sheet state, and the suspend helper decides what to do
                                // with them.
                                handleShareToAll(
                                    scope = scope,
                                    mainExecutor = mainExecutor,
                                    currentMemberIdForIm = currentMemberIdForIm,
                                    currentUserDisplayName = currentUserDisplayName,
                                    currentUserAvatarUrl = currentUserAvatarUrl,
                                    uiState = uiState,
                                    context = context,
                                    onNavigateToContactsFriends = onNavigateToContactsFriends,
                                    shareSheetState = showShareSheet,
                                )
                            }
                        }
                    }
                // The URL resolver is rebuilt only when the signal id changes. It passes "detail"
                // as the second argument, so links created from this screen carry that value.
                val urlResolver = remember(detail.signalId) {
                    signalShareUrlResolver(detail.signalId, "detail")
                }
                // Both the recent and the full contact lists come from the same imShareContacts
                // state. Copy-link ignores the string it receives and only sets
                // shareActionSelected to true, leaving any further handling to whoever observes
                // that flag.
                UniversalShareSheet(
                    title = shareTitle,
                    summary = shareBody,
                    shareUrl = "",
                    coverImageUrl = shareCoverUrl,
                    posterMeta = posterMeta,
                    recentContacts = imShareContacts.value,
                    allContacts = imShareContacts.value,
                    onShareToContact = onShareToContact,
                    onOpenContactPicker = onShareToAll,
                    onCopyLink = remember(shareActionSelected) {
                        { _: String ->
                            shareActionSelected.value = true
                        }
                    },
                    urlResolver = urlResolver,
                    showPoster = true,
                    onDismiss = remember {
                        {
                            // Clearing the flag makes the check at the top of this block false, so
                            // the sheet leaves the composition on the next recomposition.
                            showShareSheet.value = false
                        }
                    },
                )
            }
        }
        // The full-screen spinner appears only on the first load, before any detail exists. A
        // reload with detail already present keeps the list and shows the thin bar further down
        // instead.
        if (uiState.value.isLoading && uiState.value.detail == null) {
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = AccentBlue)
            }
        } else if (uiState.value.errorMessage != null && uiState.value.detail == null) {
            // The error view replaces the content only when there is no detail to show. If detail
            // was already loaded, a later errorMessage does not hide the list in this function.
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = uiState.value.errorMessage ?: "加载失败",
                        color = TextSecondary,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        textAlign = TextAlign.Center,
                    )
                    // Retry calls loadAll on the view model. This composable does not change any
                    // state itself, and the screen follows whatever isLoading and errorMessage the
                    // view model then publishes.
                    TextButton(onClick = { viewModel.loadAll() }) {
                        Text("重试", color = AccentBlue)
                    }
                }
            }
        } else {
            // On every layout pass, the viewport's window-space bounds are written into
            // detailViewportBounds. The caller and other components can read that holder to
            // compare positions against the visible list area.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .onGloballyPositioned { coordinates ->
                            detailViewportBounds.value = coordinates.boundsInWindow()
                        },
            ) {
                // The content lambda is remembered with the State holders and callbacks as keys,
                // not their current values. buildContentList reads uiState.value each time it
                // runs, so a new UI state does not require a new lambda.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 8.dp),
                    content =
                        remember<LazyListScope.() -> Unit>(
                            uiState,
                            viewModel,
                            seedCoverUrl,
                            onTagClick,
                            onMemberClick,
                            onNavigateToSignalVideo,
                            onOpenCircleHome,
                            onNavigateToH5,
                            onOpenNativeActivity,
                            dismissCommentKeyboard,
                            publishFooterBounds,
                            comments,
                            pendingAuthorProbeAction,
                        ) {
                            {
                                // All item construction is delegated to the LazyListScope
                                // extension below. The focus, image-preview and fullscreen-preview
                                // holders are passed through but are not part of the remember keys
                                // above.
                                buildContentList(
                                    uiState = uiState,
                                    list = comments,
                                    viewModel = viewModel,
                                    seedCoverUrl = seedCoverUrl,
                                    onTagClick = onTagClick,
                                    onMemberClick = onMemberClick,
                                    onNavigateToSignalVideo = onNavigateToSignalVideo,
                                    onOpenCircleHome = onOpenCircleHome,
                                    onNavigateToH5 = onNavigateToH5,
                                    onOpenNativeActivity = onOpenNativeActivity,
                                    dismissCommentKeyboard = dismissCommentKeyboard,
                                    publishFooterBounds = publishFooterBounds,
                                    pendingAuthorProbeAction = pendingAuthorProbeAction,
                                    commentComposerFocused = commentComposerFocused,
                                    detailImagePreviewVisible = detailImagePreviewVisible,
                                    commentFullscreenPreview = commentFullscreenPreview,
                                )
                            }
                        },
                )
                // This is the refresh indicator for reloads while detail is already shown.
                // zIndex(1f) draws it above the list, and the transparent track leaves the content
                // visible beneath the 2dp bar.
                if (uiState.value.isLoading && uiState.value.detail != null) {
                    LinearProgressIndicator(
                        modifier =
                            Modifier
                                .align(Alignment.TopCenter)
                                .fillMaxWidth()
                                .height(2.dp)
                                .zIndex(1f),
                        color = AccentBlue,
                        trackColor = Color.Transparent,
                    )
                }
            }
        }
    }
}

/**
 * The sheet flag is cleared before the view model is called, so the menu closes at once regardless
 * of how long the follow action takes.
 */
private fun handleAgentFollow(
    viewModel: SignalDetailViewModel,
    showAgentSheet: MutableState<Boolean>,
) {
    showAgentSheet.value = false
    viewModel.runAgentFollow()
}

/**
 * This works like the follow handler: the sheet closes first, then the summary is requested. Its
 * result is shown through the agent fields that buildContentList checks.
 */
private fun handleAgentSummary(
    viewModel: SignalDetailViewModel,
    showAgentSheet: MutableState<Boolean>,
) {
    showAgentSheet.value = false
    viewModel.runAgentSummary()
}

/**
 * Keywords arrive through a callback and are joined with spaces. For example, ["coffee", "jazz"]
 * becomes "coffee jazz" and opens the similar search. An empty list joins to a blank string and
 * shows a toast instead.
 */
private fun handleAgentSimilar(
    viewModel: SignalDetailViewModel,
    showAgentSheet: MutableState<Boolean>,
    onNavigateToSimilarSearch: (String) -> Unit,
    mainExecutor: java.util.concurrent.Executor,
    context: Context,
) {
    showAgentSheet.value = false
    viewModel.loadSearchKeywords { keywords ->
        val query = keywords.joinToString(" ")
        if (query.isNotBlank()) {
            onNavigateToSimilarSearch(query)
        } else {
            // The toast is posted through mainExecutor, but the navigation branch above calls its
            // callback directly on whichever thread the keyword callback runs.
            mainExecutor.execute {
                Toast
                    .makeText(
                        context,
                        "未获取到关键词，请稍后再试",
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        }
    }
}

/**
 * This follows the same flow as handleAgentSimilar, with the same blank check and toast, but a
 * non-blank query goes to the keyword search callback.
 */
private fun handleAgentGoPlay(
    viewModel: SignalDetailViewModel,
    showAgentSheet: MutableState<Boolean>,
    onNavigateToGoPlayKeywordSearch: (String) -> Unit,
    mainExecutor: java.util.concurrent.Executor,
    context: Context,
) {
    showAgentSheet.value = false
    viewModel.loadSearchKeywords { keywords ->
        val query = keywords.joinToString(" ")
        if (query.isNotBlank()) {
            onNavigateToGoPlayKeywordSearch(query)
        } else {
            mainExecutor.execute {
                Toast
                    .makeText(
                        context,
                        "未获取到关键词，请稍后再试",
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        }
    }
}

/**
 * Starts the suspend helper in the given scope and returns at once. The caller's lambda therefore
 * never blocks, and the sheet state is handed over so the helper can close the sheet when it
 * finishes.
 */
private fun handleShareToContact(
    imShareToConversation: ImShareToConversation,
    scope: CoroutineScope,
    mainExecutor: java.util.concurrent.Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    uiState: State<SignalDetailUiState>,
    context: Context,
    shareSheetState: MutableState<Boolean>,
    contact: ShareRecentContact,
) {
    scope.launch {
        shareSignalToContact(
            mainExecutor = mainExecutor,
            currentMemberIdForIm = currentMemberIdForIm,
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
            imShareToConversation = imShareToConversation,
            contact = contact,
            uiState = uiState,
            context = context,
            shareSheetState = shareSheetState,
        )
    }
}

/**
 * Launches shareSignalToAll in the given scope and returns immediately. Whether it shares,
 * navigates to the friends list or closes the sheet is decided inside that suspend function.
 */
private fun handleShareToAll(
    scope: CoroutineScope,
    mainExecutor: java.util.concurrent.Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
    uiState: State<SignalDetailUiState>,
    context: Context,
    onNavigateToContactsFriends: () -> Unit,
    shareSheetState: MutableState<Boolean>,
) {
    scope.launch {
        shareSignalToAll(
            mainExecutor = mainExecutor,
            currentMemberIdForIm = currentMemberIdForIm,
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
            uiState = uiState,
            context = context,
            onNavigateToContactsFriends = onNavigateToContactsFriends,
            shareSheetState = shareSheetState,
        )
    }
}

/**
 * Emits the list items in a fixed order: content, optional agent result, comments header, comment
 * rows, a loading row or load-more row, then the bottom footer. Nothing at all is emitted while
 * detail is null.
 */
private fun LazyListScope.buildContentList(
    uiState: State<SignalDetailUiState>,
    list: List<CommentItem>,
    viewModel: SignalDetailViewModel,
    seedCoverUrl: String,
    onTagClick: (String) -> Unit,
    onMemberClick: (String) -> Unit,
    onNavigateToSignalVideo: (String) -> Unit,
    onOpenCircleHome: (String, String?) -> Unit,
    onNavigateToH5: (url: String, title: String?) -> Unit,
    onOpenNativeActivity: (String) -> Unit,
    dismissCommentKeyboard: () -> Unit,
    publishFooterBounds: MutableState<Rect?>,
    pendingAuthorProbeAction: MutableState<String?>,
    commentComposerFocused: MutableState<Boolean>,
    detailImagePreviewVisible: MutableState<Boolean>,
    commentFullscreenPreview: MutableState<Pair<List<String>, Int>?>,
) {
    val detail = uiState.value.detail
    if (detail != null) {
        // Fixed string keys let LazyColumn keep scroll position and each item's remembered state
        // when items before or after it appear or disappear.
        item(key = "signal_detail_content") {
            SignalDetailContentItem(
                signal = detail,
                viewModel = viewModel,
                seedCoverUrl = seedCoverUrl,
                onTagClick = onTagClick,
                onMemberClick = onMemberClick,
                onNavigateToSignalVideo = onNavigateToSignalVideo,
                onOpenCircleHome = onOpenCircleHome,
                onNavigateToH5 = onNavigateToH5,
                onOpenNativeActivity = onOpenNativeActivity,
                dismissCommentKeyboard = dismissCommentKeyboard,
                publishFooterBounds = publishFooterBounds,
                uiState = uiState,
                commentComposerFocused = commentComposerFocused,
                detailImagePreviewVisible = detailImagePreviewVisible,
            )
        }
        // The agent result row exists while a request is running, after non-blank output arrives,
        // or when an error is set. Once all three are cleared, the row is removed.
        if (uiState.value.agentLoading || uiState.value.agentOutput.isNotBlank() || uiState.value.agentError != null) {
            item(key = "signal_agent_result") {
                SignalAgentResultItem(uiState)
            }
        }
        // The header is emitted whenever detail exists, even when the comment list is empty, so it
        // can show an empty state from list and uiState.
        item(key = "signal_comments_header") {
            SignalCommentsHeaderItem(
                list = list,
                uiState = uiState,
            )
        }
        // Keys use commentId, or the index when the id is blank. For example, a blank id at index
        // 3 gives "signal_comment_3". LazyColumn rejects duplicate keys, so non-blank ids must be
        // unique within the list.
        itemsIndexed(
            list,
            key = { index, comment ->
                val stableId = comment.commentId.ifBlank { index.toString() }
                "signal_comment_$stableId"
            },
        ) { index, comment ->
            SignalCommentRow(
                list = list,
                index = index,
                comment = comment,
                uiState = uiState,
                viewModel = viewModel,
                onMemberClick = onMemberClick,
                pendingAuthorProbeAction = pendingAuthorProbeAction,
                commentFullscreenPreview = commentFullscreenPreview,
            )
        }
        // The loading-more row takes priority. The load-more trigger appears only when more
        // comments exist and at least one comment is already loaded, so an empty list never shows
        // it.
        if (uiState.value.isLoadingMoreComments) {
            item(key = "signal_comments_loading") {
                SignalLoadingMoreItem()
            }
        } else if (uiState.value.hasMoreComments && list.isNotEmpty()) {
            item(key = "signal_comments_load_more") {
                SignalLoadMoreItem(viewModel = viewModel)
            }
        }
        // The bottom footer is added only when there is at least one comment, which matches the
        // empty-list rule of the load-more row above.
        if (list.isNotEmpty()) {
            item(key = "signal_comments_bottom") {
                SignalCommentsBottomItem()
            }
        }
    }
}
