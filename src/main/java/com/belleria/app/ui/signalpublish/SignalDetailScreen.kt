/*
 * Builds the signal detail page from the view model's uiState flow. It shows a slim top bar, a
 * scrolling list of the content item, the comments and a footer, and a bottom comment bar with a
 * 分身 button. Overlays cover the composer, delete confirmation, agent menu and share sheet. Page
 * flags such as showCommentComposer, showShareSheet and showAgentSheet are remembered here and
 * handed to children as MutableState, which flip them directly. The composer opens through
 * composerNonce, which openComposer increments and the comment delegate also receives; an effect
 * keyed on it sets showCommentComposer. SignalDetailCommentRow draws one comment and recurses into
 * its replies, passing the top-level id so nested replies share one root.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.belleria.app.analytics.DetailEntryAnalytics
import com.belleria.app.data.model.CommentItem
import com.belleria.app.ui.orb.OrbContentCommentCoordinator
import com.belleria.app.ui.orb.OrbPageScopeKeys
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.app.ui.signalpublish.components.SignalAgentMenuSheet
import com.belleria.feature.msg.share.ImShareToConversation

/**
 * 信号详情：正文卡片、所属圈子与线上活动、Agent 结果、评论（回复 / 点赞 / 编辑 / 删除 / 加载更多）、底部评论输入与分享。
 */
@Composable
fun SignalDetailScreen(
    viewModel: SignalDetailViewModel,
    orbRouteKey: String,
    onBack: () -> Unit,
    onNavigateUserProfile: (String) -> Unit,
    focusCommentTap: Boolean = false,
    onExportCardNonce: Long = 0L,
    onOpenMutualFriendsPicker: () -> Unit = {},
    onNavigateSearchKeyword: (String) -> Unit = {},
    onNavigateSearchHashTopic: (String) -> Unit = {},
    onNavigateEditPublish: (String) -> Unit = {},
    onNavigateBackAfterPublishError: () -> Unit = onBack,
    onVideoVerticalList: (String) -> Unit = {},
    onShareToConversation: ImShareToConversation? = null,
    currentMemberId: String = viewModel.currentMemberId,
    currentNickname: String? = null,
    currentAvatarUrl: String? = null,
    onNavigateSignalTagFeed: (String) -> Unit = {},
    onOpenCircle: (String, String) -> Unit = { _, _ -> },
    onOpenMapWebView: (String, String) -> Unit = { _, _ -> },
    onOpenGoPlayActivity: (String) -> Unit = {},
) {
    // The State itself, not only this snapshot, is handed to children and effects, so they can
    // read values newer than this composition's copy.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val showCommentComposer = remember { mutableStateOf(false) }
    // Incremented rather than toggled, so every open request changes the value, even when the
    // composer is already shown.
    val composerNonce = remember { mutableIntStateOf(0) }
    // Sets the flag directly and also bumps the nonce, so the open shows at once and is also seen
    // by anything keyed on or reading composerNonce.
    val openComposer: () -> Unit = {
        showCommentComposer.value = true
        composerNonce.intValue++
    }
    // The orb's 评论生成 on this post reaches its view model; a candidate applied bumps the nonce, which opens the composer.
    DisposableEffect(viewModel) {
        // Registered under this signal's content scope key. The returned function is kept so
        // onDispose removes exactly this registration when the view model changes or the screen
        // leaves.
        val unregister = OrbContentCommentCoordinator.register(
            OrbPageScopeKeys.content(viewModel.signalId),
            SignalDetailCommentDelegate(viewModel, composerNonce),
        )
        onDispose { unregister() }
    }
    // The > 0 check skips the first launch with the initial nonce of 0, so merely entering the
    // screen never opens the composer.
    LaunchedEffect(composerNonce.intValue) { if (composerNonce.intValue > 0) showCommentComposer.value = true }
    // Starting an edit opens the composer; a finished send (input cleared, no error) closes it.
    LaunchedEffect(state.editingCommentId) { signalDetailCommentOpenEffect(uiState, showCommentComposer, composerNonce) }
    // Records that a post was in flight, so the close logic runs only on a true-to-false change of
    // isPosting, not on the first launch where isPosting starts false.
    val wasPosting = remember { mutableStateOf(false) }
    LaunchedEffect(state.isPosting) {
        if (state.isPosting) {
            wasPosting.value = true
        } else if (wasPosting.value) {
            wasPosting.value = false
            // A send that left text in the input or set an error keeps the composer open.
            if (state.commentInput.isBlank() && state.commentError == null) showCommentComposer.value = false
        }
    }
    val showShareSheet = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val showAgentSheet = remember { mutableStateOf(false) }
    // Passed to SignalDetailShareContactsEffect and read as the share sheet's recentContacts.
    val shareContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    val palette = SignalFeedPalette.Light
    // The list card's cover (seeded before navigation) stands in while the hero image loads.
    val seedCoverUrl = remember(viewModel) { viewModel.consumeListSeedCoverUrl().orEmpty() }
    // This function only passes these holders down to the content item and the composer, and those
    // children read and write them.
    val publishFooterBounds = remember { mutableStateOf<androidx.compose.ui.geometry.Rect?>(null) }
    val commentComposerFocused = remember { mutableStateOf(false) }
    val detailImagePreviewVisible = remember { mutableStateOf(false) }
    // Keyed on signalId, so entry is tracked once per signal rather than on each recomposition.
    LaunchedEffect(viewModel.signalId) { DetailEntryAnalytics.trackSignalDetailEntry(viewModel.signalId) }
    // Restarts if either the view model or the orb route key changes.
    LaunchedEffect(viewModel, orbRouteKey) { signalDetailEngagementEffect(viewModel, uiState, orbRouteKey) }
    SignalDetailShareContactsEffect(onShareToConversation, showShareSheet, shareContacts)
    // Opened from a comment tap: once loaded, scroll to the comments and focus the input.
    LaunchedEffect(focusCommentTap, state.detail != null) {
        if (focusCommentTap && state.detail != null) {
            // Index 1 is the first comment row, right after the single content item; with no
            // comments it is the footer.
            listState.animateScrollToItem(1)
            openComposer()
        }
    }
    // The outer Box stacks the composer overlay above the whole page column, so the overlay can
    // cover both the top bar and the bottom bar.
    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(palette.pageBg)
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            // dismissAllOverlays only hides the share sheet here.
            SignalDetailSlimTopBarContent(
                viewModel = viewModel,
                onBack = onBack,
                dismissAllOverlays = { showShareSheet.value = false },
                uiState = uiState,
                onEditSignal = onNavigateEditPublish,
                onMemberClick = onNavigateUserProfile,
                showShareSheet = showShareSheet,
                showDeleteConfirm = showDeleteConfirm,
            )
            // Read once from this snapshot; it picks the middle branch and also gates the bottom
            // bar below.
            val detail = state.detail
            // weight(1f) gives this area all the height left between the top bar and the bottom
            // comment bar.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Order matters. The spinner shows only while there is no detail yet. Once detail
                // exists, a later reload keeps the list on screen instead of swapping in the
                // spinner.
                when {
                    detail == null && state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = palette.accent)
                    // No detail while not loading counts as a failure; 加载失败 is shown when
                    // errorMessage is null.
                    detail == null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(state.errorMessage ?: "加载失败", color = palette.textSecondary)
                        Row {
                            TextButton(onClick = { viewModel.loadAll() }) { Text("重试", color = palette.accent) }
                            // Goes back through onNavigateBackAfterPublishError, which defaults to
                            // onBack.
                            TextButton(onClick = onNavigateBackAfterPublishError) { Text("返回", color = palette.textSecondary) }
                        }
                    }
                    else -> LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                        // One fixed-key item holds the content card, the circle error, the agent
                        // result and the comment header, so they scroll as one unit and index 1
                        // stays the first comment.
                        item(key = "signal_detail_content") {
                            SignalDetailContentItem(
                                signal = detail,
                                viewModel = viewModel,
                                seedCoverUrl = seedCoverUrl,
                                onTagClick = onNavigateSignalTagFeed,
                                onMemberClick = { id -> if (id.isNotBlank()) onNavigateUserProfile(id) },
                                onNavigateToSignalVideo = onVideoVerticalList,
                                onOpenCircleHome = onOpenCircle,
                                onNavigateToH5 = { url, title -> onOpenMapWebView(title, url) },
                                onOpenNativeActivity = onOpenGoPlayActivity,
                                dismissCommentKeyboard = { showCommentComposer.value = false },
                                publishFooterBounds = publishFooterBounds,
                                uiState = uiState,
                                commentComposerFocused = commentComposerFocused,
                                detailImagePreviewVisible = detailImagePreviewVisible,
                            )
                            state.circleActionError?.let { Text(it, color = palette.accent, modifier = Modifier.padding(horizontal = 16.dp)) }
                            // The agent result stays hidden until it is loading, has non-blank
                            // output or has an error.
                            if (state.agentLoading || state.agentOutput.isNotBlank() || state.agentError != null) {
                                SignalAgentResultItem(uiState)
                            }
                            SignalDetailCommentSectionHeader(state.commentTotal)
                        }
                        // A blank commentId falls back to the comment's hashCode. The
                        // signal_comment_ prefix keeps these keys apart from the two fixed item
                        // keys. Top-level rows pass null as rootCommentId.
                        items(state.comments, key = { "signal_comment_" + it.commentId.ifBlank { it.hashCode().toString() } }) { comment ->
                            SignalDetailCommentRow(comment, null, viewModel, palette, onNavigateUserProfile, openComposer)
                        }
                        item(key = "signal_comments_footer") {
                            // Priority is spinner while paging, then load-more, then the empty
                            // message. With no comments, the load-more button never shows even if
                            // hasMoreComments is true.
                            when {
                                state.isLoadingMoreComments -> CircularProgressIndicator(Modifier.padding(16.dp), color = palette.accent)
                                state.hasMoreComments && state.comments.isNotEmpty() ->
                                    TextButton(onClick = { viewModel.loadMoreComments() }, modifier = Modifier.padding(8.dp)) { Text("加载更多评论", color = palette.accent) }
                                state.comments.isEmpty() -> Text("还没有评论，快来抢沙发", color = palette.textSecondary, modifier = Modifier.padding(16.dp))
                                else -> Spacer(Modifier.padding(8.dp))
                            }
                        }
                    }
                }
            }
            // The bottom bar exists only once detail is loaded, so a loading or failed page has no
            // comment input.
            if (detail != null) {
                Row(Modifier.fillMaxWidth().background(palette.cardBg), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) {
                        // From this bar the agent draft opens the composer first and then starts
                        // the draft. The composer overlay below passes runAgentCommentDraft alone,
                        // because it is already open.
                        SignalDetailCommentBarContent(
                            showDetailBody = true,
                            detailReaction = state.reaction.orEmpty(),
                            viewModel = viewModel,
                            handleAgentCommentDraftClick = {
                                openComposer()
                                viewModel.runAgentCommentDraft()
                            },
                            uiState = uiState,
                            showCommentComposer = showCommentComposer,
                            commentComposerOpenNonce = composerNonce,
                        )
                    }
                    // Opens the agent menu sheet handled at the end of this function.
                    TextButton(onClick = { showAgentSheet.value = true }) { Text("分身", color = palette.accent) }
                }
            }
        }
        // AnimatedVisibility keeps the overlay composed while it animates out after
        // showCommentComposer turns false.
        AnimatedVisibility(visible = showCommentComposer.value, modifier = Modifier.fillMaxSize()) {
            // Dismissing calls setReplyTarget(null) before hiding. The two flags remembered inside
            // this content are recreated each time the overlay enters composition again.
            CommentComposerOverlay(
                dismissCommentComposer = {
                    viewModel.setReplyTarget(null)
                    showCommentComposer.value = false
                },
                viewModel = viewModel,
                uiState = uiState,
                handleAgentCommentDraftClick = viewModel::runAgentCommentDraft,
                commentComposerOpenNonce = composerNonce,
                commentComposerFocused = commentComposerFocused,
                commentComposerChildOverlay = remember { mutableStateOf(false) },
                commentComposerHasSeenKeyboard = remember { mutableStateOf(false) },
            )
        }
    }
    // The dialog closes before deleteSignal runs. onBack is posted through the main executor so
    // navigation happens on the main thread, whichever thread calls the callback.
    if (showDeleteConfirm.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            text = { Text("确定删除这条动态？") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm.value = false
                    viewModel.deleteSignal { ContextCompat.getMainExecutor(context).execute(onBack) }
                }) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirm.value = false }) { Text("取消") } },
        )
    }
    if (showAgentSheet.value) {
        // Similar posts and related activities both search by the signal's keywords.
        val searchByKeywords: () -> Unit = {
            showAgentSheet.value = false
            viewModel.loadSearchKeywords { keywords ->
                val q = keywords.joinToString(" ")
                // Keywords are joined with spaces. An empty list gives a blank query and no
                // navigation, and the navigation itself is posted to the main thread.
                ContextCompat.getMainExecutor(context).execute { if (q.isNotBlank()) onNavigateSearchKeyword(q) }
            }
        }
        // Each action closes the sheet first. Follow and summary go to the view model, while both
        // search options share searchByKeywords.
        SignalAgentMenuSheet(
            onDismiss = { showAgentSheet.value = false },
            onFollow = { showAgentSheet.value = false; viewModel.runAgentFollow() },
            onSummary = { showAgentSheet.value = false; viewModel.runAgentSummary() },
            onFindSimilar = searchByKeywords,
            onRelatedActivity = searchByKeywords,
        )
    }
    // Visibility follows pendingDeleteCommentId in the view model rather than local state, and
    // both confirm and dismiss are handled by the view model.
    SignalCommentDeleteConfirmDialog(
        visible = state.pendingDeleteCommentId != null,
        onConfirm = { viewModel.confirmDeleteComment() },
        onDismiss = { viewModel.dismissDeleteComment() },
    )
    // Copied to a local so the smart cast to non-null holds inside the lambdas below.
    val shareDetail = state.detail
    if (showShareSheet.value && shareDetail != null) {
        // The title is the first 40 characters of the trimmed content, or 动态 when blank. The
        // summary falls back to 用户 plus the last six characters of memberId; for example,
        // m_20391847 gives 用户 391847. shareUrl is empty, and a resolver built from signalId and
        // "detail" is passed alongside, rebuilt only when signalId changes. Without
        // onShareToConversation the sheet gets no per-contact handler.
        UniversalShareSheet(
            title = shareDetail.content.trim().take(40).ifBlank { "动态" },
            summary = "@${shareDetail.memberNickname?.trim()?.takeIf { it.isNotBlank() } ?: ("用户 " + shareDetail.memberId.takeLast(6))} 的动态",
            shareUrl = "",
            coverImageUrl = shareDetail.mediaUrls.firstOrNull(),
            recentContacts = shareContacts.value,
            onShareToContact = onShareToConversation?.let { share ->
                { contact: ShareRecentContact ->
                    shareSignalCard(
                        detail = shareDetail,
                        currentMemberIdForIm = currentMemberId,
                        currentUserDisplayName = currentNickname.orEmpty(),
                        currentUserAvatarUrl = currentAvatarUrl.orEmpty(),
                        mainExecutor = ContextCompat.getMainExecutor(context),
                        share = share,
                        contact = contact,
                        context = context,
                        onDismiss = { showShareSheet.value = false },
                    )
                }
            },
            // "All friends": the card is staged first, then the friends picker opens to send it.
            onOpenContactPicker = {
                shareSignalCard(
                    executor = ContextCompat.getMainExecutor(context),
                    currentMemberIdForIm = currentMemberId,
                    currentUserDisplayName = currentNickname.orEmpty(),
                    currentUserAvatarUrl = currentAvatarUrl.orEmpty(),
                    uiState = uiState,
                    context = context,
                    onNavigateToContactsFriends = onOpenMutualFriendsPicker,
                    showShareSheet = showShareSheet,
                )
            },
            urlResolver = remember(shareDetail.signalId) { signalShareUrlResolver(shareDetail.signalId, "detail") },
            onDismiss = { showShareSheet.value = false },
        )
    }
}

/** 详情页的一条评论及其楼中楼：回复、编辑 / 删除（自己的）、点赞、看图。 */
@Composable
internal fun SignalDetailCommentRow(
    comment: CommentItem,
    rootCommentId: String?,
    viewModel: SignalDetailViewModel,
    palette: SignalFeedPalette,
    onNavigateUserProfile: (String) -> Unit,
    onReply: () -> Unit,
    onImageClick: ((List<String>, Int) -> Unit)? = null,
) {
    // A null rootCommentId marks a top-level row with 16 dp indent and a 32 dp avatar. Any nested
    // reply gets 56 dp and 24 dp.
    Row(Modifier.fillMaxWidth().padding(start = if (rootCommentId == null) 16.dp else 56.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)) {
        // Tapping the avatar opens the profile only when authorMemberId is non-blank.
        NcAvatar(
            name = comment.authorNickname,
            kind = NcAvatarKind.USER,
            explicitImageUrl = comment.authorAvatar,
            diameter = if (rootCommentId == null) 32.dp else 24.dp,
            modifier = Modifier.clickable { if (comment.authorMemberId.isNotBlank()) onNavigateUserProfile(comment.authorMemberId) },
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(comment.authorNickname.ifBlank { "用户" }, color = palette.textSecondary, fontSize = SignalListCardSpecs.ListMetaTextSize)
            // A non-blank mention nickname is prefixed as "@name " before the content; null or
            // blank adds nothing.
            val mention = comment.mentionNickname?.takeIf { it.isNotBlank() }?.let { "@$it " }.orEmpty()
            Text(mention + comment.content, color = palette.textPrimary)
            if (comment.imageUrls.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(vertical = 4.dp)) {
                    // At most three thumbnails are drawn. A tap passes the full imageUrls list
                    // with the tapped index, and without onImageClick the tap does nothing.
                    comment.imageUrls.take(3).forEachIndexed { i, url ->
                        coil.compose.AsyncImage(
                            model = url,
                            contentDescription = null,
                            contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                            modifier = Modifier.size(72.dp).clickable { onImageClick?.invoke(comment.imageUrls, i) },
                        )
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(formatRelativeTime(comment.createdAt) + if (comment.edited) " · 已编辑" else "", color = palette.textSecondary, fontSize = SignalListCardSpecs.ListTimestampTextSize)
                Text("回复", color = palette.textSecondary, fontSize = SignalListCardSpecs.ListTimestampTextSize, modifier = Modifier.clickable {
                    // The replied comment is this one, but the root is always the top-level
                    // comment. For example, replying to reply r2 under c1 sets target r2 with root
                    // c1.
                    viewModel.setReplyTarget(comment, rootCommentId ?: comment.commentId)
                    onReply()
                })
                // Edit and delete appear only when canEditComment allows. Edit also opens the
                // composer through onReply, while delete only asks the view model for a
                // confirmation.
                if (viewModel.canEditComment(comment)) {
                    Text("编辑", color = palette.textSecondary, fontSize = SignalListCardSpecs.ListTimestampTextSize, modifier = Modifier.clickable {
                        viewModel.startEditComment(comment.commentId)
                        onReply()
                    })
                    Text("删除", color = palette.textSecondary, fontSize = SignalListCardSpecs.ListTimestampTextSize, modifier = Modifier.clickable { viewModel.requestDeleteComment(comment.commentId) })
                }
            }
        }
        // Tapping the count goes straight to the view model's like toggle; the heart and color
        // follow comment.liked.
        Text(
            text = (if (comment.liked) "♥ " else "♡ ") + comment.likeCount,
            color = if (comment.liked) palette.accent else palette.textSecondary,
            modifier = Modifier.clickable { viewModel.toggleCommentLike(comment.commentId) }.padding(4.dp),
        )
    }
    // Replies are drawn after this row in the same list item. Each level passes the first root id
    // down, so deeper replies keep the 56 dp indent and the same root.
    comment.replies.forEach { reply ->
        SignalDetailCommentRow(reply, rootCommentId ?: comment.commentId, viewModel, palette, onNavigateUserProfile, onReply, onImageClick)
    }
}
