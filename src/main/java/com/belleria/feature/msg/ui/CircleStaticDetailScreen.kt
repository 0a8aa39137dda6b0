package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.network.share.ShareH5UrlBuilder
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.feature.msg.CircleActivityListLoader
import com.belleria.feature.msg.CircleDetailEntryReporter
import com.belleria.feature.msg.CircleDetailViewModel
import com.belleria.feature.msg.CircleJoinChatService
import com.belleria.feature.msg.CircleSignalListLoader
import com.belleria.feature.msg.share.ImShareToConversation
import kotlinx.coroutines.launch

// Static detail page for a circle: hero header, activity list, top overlay bar and share sheet.
@Composable
fun CircleStaticDetailScreen(
    groupId: String,
    routeTitle: String,
    onBack: () -> Unit,
    onCreateActivity: (managedGroupId: String, memberApplyId: String) -> Unit,
    onOpenActivity: (activityId: String) -> Unit,
    onNavigateToCircleChat: (groupId: String, title: String) -> Unit,
    onOpenSignalDetail: (signalQueryValue: String) -> Unit = {},
    service: CircleJoinChatService? = null,
    loader: CircleActivityListLoader? = null,
    signalLoader: CircleSignalListLoader? = null,
    reporter: CircleDetailEntryReporter? = null,
    imShareToConversation: ImShareToConversation? = null,
    onOpenMutualFriendsPicker: () -> Unit = {},
    currentMemberIdForIm: String = "",
    currentUserDisplayName: String = "",
    currentUserAvatarUrl: String? = null,
    viewModel: CircleDetailViewModel =
        viewModel(
            key = "circle_detail_${groupId.trim()}",
            factory = CircleDetailViewModel.Factory(
                groupId.trim(),
                routeTitle,
                loader,
                signalLoader,
                reporter,
            ),
        ),
) {
    val ctx = LocalContext.current
    val vm = viewModel
    val ui by vm.state.collectAsStateWithLifecycle()
    val detail = ui.detail
    // The name comes from the detail when that name is non-blank, otherwise from the trimmed route
    // title, otherwise from the fixed fallback.
    val groupName = detail?.groupName?.takeIf { it.isNotBlank() } ?: routeTitle.trim().ifBlank { "圈子" }
    val pageBg = Color(0xFFF5F8FD)
    val managedForActivities = detail?.managedGroupId?.trim()?.takeIf { it.isNotEmpty() }
    // The activity list needs both a non-blank managed group id from the detail and a loader.
    // Missing either one disables it.
    val hasManagedForActivities = managedForActivities != null && loader != null
    // Branch order matters. A load in flight shows "…" even when an earlier error is still set,
    // and every state without a finished, error-free load shows "—".
    val activityStatLabel =
        when {
            !hasManagedForActivities -> "—"
            ui.activitiesInFlight -> "…"
            ui.activitiesError != null -> "—"
            !ui.activitiesLoaded -> "—"
            // The "+" suffix appears only when more pages exist and at least one activity is
            // loaded, because the count then covers just the loaded pages. For example, 20 loaded
            // with more pending gives "20+ 场", and 20 with nothing more gives "20 场".
            ui.activitiesHasMore && ui.activityTotalInPage > 0 -> "${ui.activityTotalInPage}+ 场"
            else -> "${ui.activityTotalInPage} 场"
        }
    val featuredActivity = ui.featuredRunningActivity
    val activities = ui.activities
    // The tab and the sheet's open state survive recreation. The contact list does not, and the
    // effect reloads it when the sheet is open again.
    val tab = rememberSaveable { mutableStateOf(CircleDetailTab.Dynamics) }
    var showShareSheet by rememberSaveable { mutableStateOf(false) }
    var imShareContacts by remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    val scope = rememberCoroutineScope()
    val mainExecutor = remember(ctx) { ctx.mainExecutor }
    // The detail's trimmed id wins over the route id. The avatar identity and both share URLs are
    // keyed by this value.
    val canonicalGroupId = detail?.groupId?.trim()?.takeIf { it.isNotEmpty() } ?: groupId.trim()
    val shareSummary = detail?.introduction?.trim()?.takeIf { it.isNotBlank() } ?: "圈子详情"
    val shareCoverUrl = pickCircleShareCoverUrl(detail)
    val shareIm = imShareToConversation
    val shareH5Base = ShareH5UrlBuilder.defaultShareBaseUrl()
    val shareUrl =
        remember(canonicalGroupId, groupName) {
            ShareH5UrlBuilder.buildCircleShareLinkUrl(shareH5Base, canonicalGroupId, groupName)
        }
    val posterShareUrl =
        remember(canonicalGroupId, groupName) {
            ShareH5UrlBuilder.buildCircleShareUrl(shareH5Base, canonicalGroupId, groupName)
        }
    // The poster channel gets the poster page URL, every other channel the plain link.
    val shareUrlResolver = remember(canonicalGroupId, groupName) {
        { channel: String ->
            if (channel == "share_poster") posterShareUrl else shareUrl
        }
    }

    // The effect reruns whenever the sheet opens or the IM service changes, and it loads at most
    // 50 contacts. A failed load yields an empty list. The previous list is never cleared on
    // close, so it shows again until a new load finishes.
    LaunchedEffect(showShareSheet, shareIm) {
        if (!showShareSheet) return@LaunchedEffect
        val im = shareIm ?: return@LaunchedEffect
        imShareContacts = im.loadVisibleContacts(50).getOrElse { emptyList() }
    }

    // The zero content insets let the list draw under the status bar. Only bottom padding is
    // applied to the Box, and the overlay bar pads for the status bar itself.
    Scaffold(
        modifier = Modifier,
        bottomBar = {
            CircleDetailBottomBar(
                detail = detail,
                onCreateActivity = onCreateActivity,
                managedGroupId = managedForActivities,
                groupName = groupName,
                vm = vm,
                service = service,
                onNavigateToCircleChat = onNavigateToCircleChat,
                ui = ui,
            )
        },
        containerColor = pageBg,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(bottom = innerPadding.calculateBottomPadding()),
            contentAlignment = Alignment.TopStart,
        ) {
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(pageBg),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                item(key = "hero") {
                    CircleHero(
                        groupName = groupName,
                        groupId = groupId,
                        detail = detail,
                        activityStatLabel = activityStatLabel,
                        ui = ui,
                    )
                }
                // The error row is inserted only while a chat action error is set. The stable keys
                // keep the other items' identity when this row appears or disappears.
                if (ui.chatActionError != null) {
                    item(key = "chat_err") {
                        ChatActionError(vm = vm, ui = ui)
                    }
                }

                item(key = "content_panel") {
                    ContentPanel(
                        tab = tab,
                        hasManagedForActivities = hasManagedForActivities,
                        featuredActivity = featuredActivity,
                        activities = activities,
                        vm = vm,
                        onOpenActivity = onOpenActivity,
                        onOpenSignalDetail = onOpenSignalDetail,
                        ui = ui,
                    )
                }
                item(key = "bottom_space") { Box(modifier = Modifier.size(0.dp)) }
            }
            // The zIndex keeps the back/avatar/share bar drawn above the scrolling list.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(start = 20.dp, end = 20.dp, top = 8.dp)
                        .zIndex(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircleDetailOverlayBackButton(onClick = onBack)
                    NcAvatar(
                        text = groupName,
                        kind = NcAvatarKind.GROUP,
                        identity = AvatarIdentity.Group(canonicalGroupId),
                        size = NcAvatarSize.LIST,
                        modifier = Modifier.size(35.dp),
                        borderWidth = 2.dp,
                        borderColor = Color.White,
                        cornerRadius = 8.dp,
                        groupCellSpacing = 3.dp,
                        contentDescription = "群头像",
                    )
                }
                CircleDetailOverlayShareButton(onClick = { showShareSheet = true })
            }
        }
        if (showShareSheet) {
            // The sheet title is capped at 40 characters, while the poster meta receives the full
            // name.
            UniversalShareSheet(
                title = groupName.take(40),
                shareSummary = shareSummary,
                shareLinkUrl = shareUrl,
                shareCoverUrl = shareCoverUrl,
                meta =
                    SharePosterMeta(
                        title = groupName,
                        summary = shareSummary,
                        circleName = groupName,
                    ),
                recentContacts = imShareContacts,
                imContacts = imShareContacts,
                onShareToImContact =
                    if (shareIm == null) null else { contact ->
                        scope.launch {
                            shareCircleCardToContact(
                                detail,
                                mainExecutor,
                                groupName,
                                shareCoverUrl,
                                currentMemberIdForIm,
                                currentUserDisplayName,
                                currentUserAvatarUrl,
                                shareIm,
                                contact,
                                ctx,
                            )
                            // The sheet closes only after the card send returns, not before.
                            showShareSheet = false
                        }
                    },
                onOpenMutualFriendsPicker =
                    if (shareIm == null) null else {
                        {
                            scope.launch {
                                prepareCircleCardForMutualFriends(
                                    detail,
                                    mainExecutor,
                                    groupName,
                                    shareCoverUrl,
                                    currentMemberIdForIm,
                                    currentUserDisplayName,
                                    currentUserAvatarUrl,
                                    ctx,
                                )
                                // The card is prepared first. The sheet closes and the picker
                                // opens only after preparation finishes.
                                showShareSheet = false
                                onOpenMutualFriendsPicker()
                            }
                        }
                    },
                urlResolver = shareUrlResolver,
                showPosterChannel = true,
                showLinkChannel = true,
                showSystemShare = false,
                onDismiss = { showShareSheet = false },
            )
        }
    }
}
