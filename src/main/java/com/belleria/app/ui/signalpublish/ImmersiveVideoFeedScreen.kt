/*
 * Shows a full-screen vertical pager of feed items that all share one ExoPlayer, which is
 * re-pointed at whichever page has settled. The settled page index is used twice: it is reported
 * to the view model through onPageChanged, and it picks the item whose play URL drives the player
 * effect. The author line, follow button, comments sheet and share sheet all read
 * state.currentDetail instead of the pager item. The pause, error, comments, composer and share
 * flags are local remembered state. The player is built once and released when the screen leaves
 * composition.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.feature.msg.share.ImShareToConversation

/**
 * 沉浸式短视频：上下翻页，当前页播放（单击暂停 / 继续，双击点赞），右侧点赞、踩、评论、分享，底部作者与正文，
 * 评论在底部弹层中查看与发送。
 */
@Composable
fun ImmersiveVideoFeedScreen(
    viewModel: ImmersiveVideoFeedViewModel,
    onBack: () -> Unit,
    onNavigateUserProfile: (String) -> Unit,
    onOpenMutualFriendsPicker: () -> Unit = {},
    onOpenCircle: (String, String) -> Unit = { _, _ -> },
    onOpenMapWebView: (String, String) -> Unit = { _, _ -> },
    onOpenGoPlayActivity: (String) -> Unit = {},
    onShareToConversation: ImShareToConversation? = null,
    currentMemberId: String = viewModel.getCurrentMemberId(),
    currentNickname: String? = null,
    currentAvatarUrl: String? = null,
    orbRouteKey: String = "",
) {
    // Both the State object and its current value are kept. The value drives this composition, and
    // the State itself is passed on to ImmersiveVideoBottomBarContent and CommentComposerContent.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val context = LocalContext.current
    // A single player serves the whole feed, and REPEAT_MODE_ONE loops the current video without
    // end. remember keeps it across recompositions, so it is built once each time the screen
    // enters composition.
    val player = remember { ExoPlayer.Builder(context).build().apply { repeatMode = Player.REPEAT_MODE_ONE } }
    // Mirrors the single-tap toggle. The play-URL effect resets it to false, so every newly
    // settled video starts playing.
    val paused = remember { mutableStateOf(false) }
    // Set by the listener on any playback error and cleared when the play URL changes. While it is
    // true the error overlay shows and the paused badge is hidden.
    val playError = remember { mutableStateOf(false) }
    // Keyed on the player, so the listener is attached once. onDispose removes the listener before
    // releasing the player, so no callback reaches the released instance.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                playError.value = true
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }
    // initialPageIndex only matters when the pager state is first created. A later change to it
    // does not move the pager.
    val pagerState = rememberPagerState(initialPage = state.initialPageIndex) { state.items.size }
    val showComments = remember { mutableStateOf(false) }
    val showComposer = remember { mutableStateOf(false) }
    val showShare = remember { mutableStateOf(false) }
    val shareContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    // Keyed on whether items exist, so collection starts once the list first becomes non-empty. It
    // restarts if the list empties and fills again. settledPage changes only after a swipe comes
    // to rest, so onPageChanged skips pages merely scrolled past. The first emission reports the
    // starting page.
    LaunchedEffect(pagerState, state.items.isNotEmpty()) {
        if (state.items.isEmpty()) return@LaunchedEffect
        snapshotFlow { pagerState.settledPage }.collect { page -> viewModel.onPageChanged(page) }
    }
    // Playback follows settledPage, not currentPage. getOrNull yields null while items are empty
    // or the index is past the end, which leads to the player being stopped below.
    val current = state.items.getOrNull(pagerState.settledPage)
    // The resolved URL wins, and detail.videoUrl is the fallback. For example,
    // resolvedVideoPlayUrl = null and detail.videoUrl = "v.mp4" plays v.mp4.
    val playUrl = current?.resolvedVideoPlayUrl ?: current?.detail?.videoUrl
    // Runs whenever the effective URL changes, which includes every page settle. Both flags are
    // cleared first so a pause or an error from the previous video does not carry over. A null or
    // blank URL stops the player instead of leaving the last video running.
    LaunchedEffect(playUrl) {
        paused.value = false
        playError.value = false
        if (playUrl.isNullOrBlank()) {
            player.stop()
        } else {
            player.setMediaItem(MediaItem.fromUri(playUrl))
            player.prepare()
            player.playWhenReady = true
        }
    }
    // Contacts reload each time the sheet opens, with at most 20 requested. A failed Result and a
    // missing share handler both give an empty list.
    LaunchedEffect(showShare.value, onShareToConversation) {
        if (showShare.value) shareContacts.value = onShareToConversation?.loadVisibleContacts(20)?.getOrDefault(emptyList()).orEmpty()
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Pages are keyed by signalId so page state stays with its item when the list changes.
        // signalIds must be unique, because the pager rejects duplicate keys.
        VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize(), key = { state.items[it].signalId }) { page ->
            val item = state.items[page]
            Box(
                Modifier.fillMaxSize().pointerInput(item.signalId) {
                    detectTapGestures(
                        onTap = {
                            paused.value = !paused.value
                            player.playWhenReady = !paused.value
                        },
                        onDoubleTap = { viewModel.likeFromDoubleTap() },
                    )
                },
            ) {
                // The poster falls back to the detail's first media URL. If both are missing, the
                // page stays black.
                val poster = item.posterUrl ?: item.detail?.mediaUrls?.firstOrNull()
                // Only the settled page with a usable URL hosts the player view. Neighbouring
                // pages, and a settled page without a URL, show the poster instead.
                if (page == pagerState.settledPage && !playUrl.isNullOrBlank()) {
                    AndroidView(factory = { ctx -> createTexturePlayerView(ctx, player) }, modifier = Modifier.fillMaxSize())
                } else if (poster != null) {
                    AsyncImage(model = poster, contentDescription = null, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
                }
                // The overlays sit only on the settled page because paused and playError describe
                // the one shared player. The badge is hidden while an error shows, so at most one
                // overlay is visible.
                if (page == pagerState.settledPage) {
                    AnimatedVisibility(visible = paused.value && !playError.value, modifier = Modifier.fillMaxSize()) {
                        ComposableSingletonsImmersiveVideoFeedScreenKt.playBadge(this)
                    }
                    AnimatedVisibility(visible = playError.value, modifier = Modifier.fillMaxSize()) {
                        ComposableSingletonsImmersiveVideoFeedScreenKt.unsupportedFormatNotice(this)
                    }
                }
            }
        }
        NcBackButton(onClick = onBack, tint = Color.White, modifier = Modifier.statusBarsPadding().padding(8.dp))
        // The overlay text comes from state.currentDetail rather than the page's item. Nothing
        // below, including the share button, bottom bar and comments sheet, renders until it is
        // non-null.
        val detail = state.currentDetail
        if (detail != null) {
            Column(
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth(0.78f).navigationBarsPadding().padding(start = 16.dp, end = 16.dp, bottom = 72.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank nickname falls back to a default label. Tapping the name does
                    // nothing when memberId is blank.
                    Text(
                        "@" + (detail.memberNickname?.takeIf { it.isNotBlank() } ?: "用户"),
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.clickable { if (detail.memberId.isNotBlank()) onNavigateUserProfile(detail.memberId) },
                    )
                    // The follow button is hidden on the viewer's own posts. It is disabled while
                    // followLoading is true, so taps cannot stack toggles during a request.
                    if (detail.memberId != currentMemberId) {
                        TextButton(onClick = { viewModel.toggleFollow() }, enabled = !state.followLoading) {
                            Text(if (state.isFollowed) "已关注" else "关注", color = Color.White)
                        }
                    }
                }
                detail.title?.takeIf { it.isNotBlank() }?.let { Text(it, color = Color.White, fontWeight = FontWeight.Medium) }
                if (detail.content.isNotBlank()) Text(detail.content, color = Color.White, maxLines = 3)
                detail.groupId?.takeIf { it.isNotBlank() }?.let { gid ->
                    Text("圈子 · ${detail.groupName.orEmpty()}", color = Color(0xFFB8C4FF), modifier = Modifier.clickable { onOpenCircle(gid, detail.groupName.orEmpty()) })
                }
                detail.participatingOnlineActivities.orEmpty().forEach { a ->
                    Text("活动 · ${a.title}", color = Color(0xFFB8C4FF), modifier = Modifier.clickable { onOpenGoPlayActivity(a.onlineActivityId) })
                }
                detail.linked.orEmpty().filter { it.link.isNotBlank() }.forEach { ref ->
                    Text(ref.name.ifBlank { ref.link }, color = Color(0xFFB8C4FF), modifier = Modifier.clickable { onOpenMapWebView(ref.name, ref.link) })
                }
                // The POI name and distance are joined with " · ", and a blank POI name becomes
                // null first. For example, poiName "" with distanceText "1.2km" gives "1.2km".
                // When both are missing, the joined string is blank and the line is skipped.
                listOfNotNull(detail.poiName.ifBlank { null }, state.distanceText).joinToString(" · ").takeIf { it.isNotBlank() }?.let {
                    Text(it, color = Color(0xCCFFFFFF))
                }
            }
            Column(
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 12.dp, bottom = 140.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null count hides the number under the share icon, and active = false keeps it
                // white.
                ImmersiveSideAction(SignalFeedScreenLambdas.shareIcon, null, false) { showShare.value = true }
            }
            Box(Modifier.align(Alignment.BottomCenter)) {
                // The comment count prefers the loaded total and falls back to the detail's count
                // when the total is zero or less. For example, total 0 with commentCount 5 shows
                // 5. The value built by ImmersiveVideoBottomBarContent is invoked right away.
                ImmersiveVideoBottomBarContent(
                pagerState = pagerState,
                detail = detail,
                commentTotal = state.commentTotal.takeIf { it > 0 } ?: detail.commentCount,
                viewModel = viewModel,
                showCommentsSheet = showComments,
                uiState = uiState,
                showCommentComposer = showComposer,
                ).invoke()
            }
            // onDismissRequest and onSheetDismiss are no-ops, so the sheet only closes through
            // onClose or onDismiss. Tapping the comment area clears the reply target before
            // opening the composer. Tapping a comment or reply sets the target first, so the
            // composer opens with that target already set.
            if (showComments.value) {
                SignalVideoCommentsSheet(
                    detail = detail,
                    comments = state.comments,
                    commentCount = state.commentTotal.takeIf { it > 0 } ?: detail.commentCount,
                    loadingMoreComments = state.isLoadingMoreComments,
                    hasMoreComments = state.hasMoreComments,
                    likeCount = detail.likeCount,
                    dislikeCount = detail.dislikeCount,
                    reaction = state.reaction,
                    commentAgentConfig = state.commentAgentConfig,
                    onDismissRequest = {},
                    onSheetDismiss = {},
                    onCommentsTap = {
                        viewModel.setReplyTarget(null)
                        showComposer.value = true
                    },
                    onCommentTap = { c ->
                        viewModel.setReplyTarget(c)
                        showComposer.value = true
                    },
                    onReplyTo = { reply, rootId ->
                        viewModel.setReplyTarget(reply, rootId)
                        showComposer.value = true
                    },
                    onClose = { showComments.value = false },
                    onLoadMore = viewModel::loadMoreComments,
                    onLikeComment = viewModel::toggleCommentLike,
                    onImagesClick = { _, _ -> },
                    onMemberClick = { id -> if (id.isNotBlank()) onNavigateUserProfile(id) },
                    currentMemberId = currentMemberId,
                    onEditComment = {},
                    onDeleteComment = {},
                    sheetHeightFraction = 0.65f,
                    onDismiss = { showComments.value = false },
                    onLikeDetail = viewModel::toggleLike,
                    onDislikeDetail = viewModel::toggleDislike,
                )
            }
        }
        // Declared last inside the Box, so it draws above the pager, the overlay columns and the
        // comments sheet. It does not depend on currentDetail.
        if (showComposer.value) {
            CommentComposerContent(viewModel, { showComposer.value = false }, uiState).invoke()
        }
    }
    // currentDetail is read again outside the Box. The sheet shows only while a detail exists, and
    // losing the detail hides it without resetting showShare.
    val shareDetail = state.currentDetail
    if (showShare.value && shareDetail != null) {
        // The title is the trimmed content cut to 40 characters, with a default when blank.
        // shareUrl is empty here, and the urlResolver is remembered per signalId, so it is rebuilt
        // only when the shared post changes.
        UniversalShareSheet(
            title = shareDetail.content.trim().take(40).ifBlank { "动态" },
            summary = "@${shareDetail.memberNickname.orEmpty()} 的动态",
            shareUrl = "",
            coverImageUrl = current?.posterUrl ?: shareDetail.mediaUrls.firstOrNull(),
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
                        onDismiss = { showShare.value = false },
                    )
                }
            },
            onOpenContactPicker = {
                if (stageSignalCardForFriends(shareDetail.toSenseNetSignalDto(), currentMemberId, currentNickname.orEmpty(), currentAvatarUrl.orEmpty(), context)) {
                    // The picker opens only when staging the card returns true. The sheet is
                    // closed before navigating away.
                    showShare.value = false
                    onOpenMutualFriendsPicker()
                }
            },
            urlResolver = remember(shareDetail.signalId) { signalShareUrlResolver(shareDetail.signalId, "video_feed") },
            onDismiss = { showShare.value = false },
        )
    }
}

/**
 * The icon tint switches to the accent colour when active. A count of zero renders as empty text
 * rather than "0", and a null count omits the text entirely.
 */
@Composable
private fun ImmersiveSideAction(icon: @Composable (Color) -> Unit, count: Int?, active: Boolean, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable(onClick = onClick)) {
        icon(if (active) Color(0xFFFF4D6A) else Color.White)
        if (count != null) Text(if (count > 0) "$count" else "", color = Color.White)
    }
}
