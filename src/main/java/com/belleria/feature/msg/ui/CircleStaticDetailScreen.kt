/*
 * Renders a circle's detail page from the state of a `CircleDetailViewModel`. The page is a
 * scrolling list with a hero header, an optional chat-error row and a tabbed panel of activities
 * or signals. A top bar floats over the list, a bottom action bar sits below it, and a share sheet
 * can open on top. The collected state is used two ways: as a plain snapshot `ui` that drives
 * local decisions, and as the `State` object itself, which is handed to the item builders so they
 * read the latest value on their own. User actions go back out through the callbacks and the view
 * model. The share-sheet flag is one saveable `MutableState` that both this screen and the share
 * helpers write. The top-level helpers choose images, format counts and times, and draw the
 * stateless pieces: pills, tags, panels, cards and the bottom bar.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.res.painterResource
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.core.ui.R
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.makeCircleCardDraft
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.im.avatar.AvatarStore
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.feature.msg.CircleDetailActivityListItem
import com.belleria.feature.msg.CircleSignalListItem
import androidx.compose.ui.text.style.TextAlign
import com.belleria.core.ui.theme.NcColors
import androidx.compose.foundation.border
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.draw.shadow
import com.belleria.core.ui.components.NcEmpty
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.Icon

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
    // The context is used only to get the main executor and is passed to the share helpers.
    val ctx = LocalContext.current
    val vm = viewModel
    // The `State` object is kept alongside the delegated `ui` snapshot, because the builders below
    // receive `uiState` and read it themselves.
    val uiState = vm.state.collectAsStateWithLifecycle()
    val ui by uiState
    val detail = ui.detail
    // The title falls back in this order: a non-blank detail name, then the trimmed route title,
    // then a fixed default. For example, an empty groupName with routeTitle " Run Club " gives
    // "Run Club".
    val groupName = detail?.groupName?.takeIf { it.isNotBlank() } ?: routeTitle.trim().ifBlank { "圈子" }
    val pageBg = Color(0xFFF5F8FD)
    // A blank or all-whitespace managedGroupId becomes null, so only a real id counts as managed.
    val managedForActivities = detail?.managedGroupId?.trim()?.takeIf { it.isNotEmpty() }
    // Activities need both a managed group id and a loader. If either is missing, the stat shows a
    // dash and the activities panel never shows its empty card.
    val hasManagedForActivities = managedForActivities != null && loader != null
    val activityStatLabel =
        when {
            !hasManagedForActivities -> "—"
            ui.activitiesInFlight -> "…"
            ui.activitiesError != null -> "—"
            !ui.activitiesLoaded -> "—"
            ui.activitiesHasMore && ui.activityTotalInPage > 0 -> "${ui.activityTotalInPage}+ 场"
            else -> "${ui.activityTotalInPage} 场"
        }
    val featuredActivity = ui.featuredRunningActivity
    val activities = ui.activities
    // The selected tab survives configuration changes through `rememberSaveable` and starts on
    // Dynamics. The `MutableState` itself is handed to the content panel so the panel can switch
    // tabs.
    val tab = rememberSaveable { mutableStateOf(CircleDetailTab.Dynamics) }
    // Kept as a `State` object as well as a delegate, because the share helpers receive it and
    // close the sheet by writing to it.
    val showShareSheetState = rememberSaveable { mutableStateOf(false) }
    var showShareSheet by showShareSheetState
    // Contacts are held only in memory, not saved, and are refilled by the effect below each time
    // the sheet opens.
    var imShareContacts by remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    val scope = rememberCoroutineScope()
    // Keyed on the context, so the executor is looked up again only when the context changes.
    val mainExecutor = remember(ctx) { ctx.mainExecutor }
    // The canonical id prefers the trimmed id from the loaded detail over the route argument. It
    // feeds the share URLs and the top-bar avatar identity.
    val canonicalGroupId = detail?.groupId?.trim()?.takeIf { it.isNotEmpty() } ?: groupId.trim()
    val shareSummary = detail?.introduction?.trim()?.takeIf { it.isNotBlank() } ?: "圈子详情"
    // This can be null when only the placeholder hero image is available.
    val shareCoverUrl = pickCircleShareCoverUrl(detail)
    val shareIm = imShareToConversation
    val shareH5Base = ShareH5UrlBuilder.defaultShareBaseUrl()
    // Both URLs are rebuilt only when the canonical id or the name changes. The link URL goes to
    // most channels and the poster URL to the poster channel.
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

    // The effect restarts when the sheet opens or closes, or when the IM service instance changes.
    // On close it returns at once, so the last loaded contacts stay in place.
    LaunchedEffect(showShareSheet, shareIm) {
        if (!showShareSheet) return@LaunchedEffect
        val im = shareIm ?: return@LaunchedEffect
        // It asks the service for 50 contacts. A failed `Result` becomes an empty list instead of
        // an error, so the sheet still opens.
        imShareContacts = im.loadVisibleContacts(50).getOrElse { emptyList() }
    }

    // The Scaffold gets zero content insets, so the hero draws under the status bar. Only the
    // bottom inner padding is applied below, which keeps the list above the bottom bar.
    Scaffold(
        modifier = Modifier,
        bottomBar = {
            CircleDetailBottomBarContent(
                detail = detail,
                onCreateActivity = onCreateActivity,
                managedForActions = managedForActivities.orEmpty(),
                displayTitle = groupName,
                viewModel = vm,
                joinChatService = service,
                onNavigateToCircleChat = onNavigateToCircleChat,
                vmState = uiState,
            )()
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
            // Nothing is spaced between items. Every item's gaps come from its own padding.
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(pageBg),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // Each item has a stable key so Compose keeps item state when the optional error
                // row appears or disappears. The builder's result is invoked right away with the
                // item scope.
                item(key = "hero") {
                    CircleDetailHeroItem(
                        displayTitle = groupName,
                        groupId = groupId,
                        detail = detail,
                        activityStat = activityStatLabel,
                        vmState = uiState,
                    )(this)
                }
                // This reads the snapshot `ui`, so the row is added or removed on the
                // recomposition that follows a change to `chatActionError`.
                if (ui.chatActionError != null) {
                    item(key = "chat_err") {
                        CircleDetailChatErrorItem(viewModel = vm, vmState = uiState)(this)
                    }
                }

                // The whole tab panel is one list item. The tab `MutableState` is passed as-is, so
                // switching tabs recomposes only what reads it.
                item(key = "content_panel") {
                    with(
                        CircleDetailItemLambda(
                            selectedTab = tab,
                            hasManagedForActivities = hasManagedForActivities,
                            featuredEvent = featuredActivity,
                            listEvents = activities,
                            viewModel = vm,
                            onOpenActivity = onOpenActivity,
                            onOpenSignalDetail = onOpenSignalDetail,
                            vmState = uiState,
                        ),
                    ) { invoke() }
                }
                item(key = "bottom_space") { Box(modifier = Modifier.size(0.dp)) }
            }
            // Aligned to the top and given `zIndex(1f)`, this row draws over the scrolling list.
            // `statusBarsPadding` is needed because the Scaffold consumes no insets.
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
                    // The back button and the group avatar are grouped on the left, and the share
                    // button is pushed to the right by `SpaceBetween`.
                    CircleDetailOverlayBackButton(onClick = onBack)
                    // The avatar is keyed by the canonical group id, the same id
                    // `CircleDetailHero` uses to prime `AvatarStore`.
                    NcAvatar(
                        name = groupName,
                        kind = NcAvatarKind.GROUP,
                        identity = AvatarIdentity.Group(canonicalGroupId),
                        size = NcAvatarSize.LIST,
                        modifier = Modifier.size(35.dp),
                        borderWidth = 2.dp,
                        borderColor = Color.White,
                        cornerRadius = 8.dp,
                        contentDescription = "群头像",
                    )
                }
                // Setting the flag adds the share sheet and starts the contact-loading effect
                // above.
                CircleDetailOverlayShareButton(onClick = { showShareSheet = true })
            }
        }
        // The sheet is composed only while the flag is true. Both `onDismiss` and the share
        // helpers clear it.
        if (showShareSheet) {
            UniversalShareSheet(
                title = groupName.take(40),
                summary = shareSummary,
                shareUrl = shareUrl,
                coverImageUrl = shareCoverUrl,
                posterMeta =
                    SharePosterMeta(
                        articleTitle = groupName,
                        contentText = shareSummary,
                        authorName = groupName,
                    ),
                recentContacts = imShareContacts,
                allContacts = imShareContacts,
                onShareToContact =
                    if (shareIm == null) null else { contact ->
                        // The sender closes the sheet only after the card send succeeds.
                        CircleShareCardSender(
                            detail,
                            mainExecutor,
                            groupName,
                            shareCoverUrl.orEmpty(),
                            currentMemberIdForIm,
                            currentUserDisplayName,
                            currentUserAvatarUrl.orEmpty(),
                            shareIm,
                            contact,
                            ctx,
                            showShareSheetState,
                        ).send()
                    },
                onOpenContactPicker =
                    if (shareIm == null) null else {
                        {
                            // This gets the same card inputs as the sender, plus the
                            // mutual-friends picker callback and the sheet state. The contact
                            // itself is chosen later, in the picker.
                            PendingShareCardPreparer(
                                detail,
                                mainExecutor,
                                groupName,
                                shareCoverUrl.orEmpty(),
                                currentMemberIdForIm,
                                currentUserDisplayName,
                                currentUserAvatarUrl.orEmpty(),
                                ctx,
                                onOpenMutualFriendsPicker,
                                showShareSheetState,
                            ).prepare()
                        }
                    },
                urlResolver = { shareUrlResolver(it) },
                showPoster = true,
                showCopyLink = true,
                showSystemShare = false,
                onDismiss = { showShareSheet = false },
            )
        }
    }
}

/**
 * A blank input comes back as an empty string without going through `MediaUrlUtils`. Any other
 * value is trimmed and rewritten for the given usage.
 */
internal fun circleDetailImageUrl(raw: String, usage: MediaUrlUtils.SignalImageUsage): String {
    val t = raw.trim()
    if (t.isEmpty()) return t
    return MediaUrlUtils.processedImageUrl(t, usage)
}

/**
 * The order is: the primary banner, then the first non-blank banner, then the face URL, then the
 * placeholder. A null detail goes straight to the placeholder.
 */
internal fun pickCircleHeroImage(detail: CircleDetailInfo?): String {
    if (detail == null) return "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    val banners = detail.bannerImages
    return if (banners.isNotEmpty()) {
        // The index is clamped into the banner range. With banners ["", "b.jpg"], index 5 becomes
        // 1 and gives "b.jpg". Index 0 hits a blank entry and falls through to the first non-blank
        // banner, also "b.jpg". A null index counts as 0.
        val idx = detail.primaryBannerIndex?.coerceIn(0, (banners.size - 1).coerceAtLeast(0)) ?: 0
        banners.getOrNull(idx)?.takeIf { it.isNotBlank() } ?: banners.firstOrNull { it.isNotBlank() } ?: detail.faceUrl?.takeIf { it.isNotBlank() } ?: "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    } else {
        detail.faceUrl?.takeIf { it.isNotBlank() } ?: "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    }
}

/** 分享封面：优先群头像，其次主图；无可用 URL（仅剩占位图）时返回 null。 */
internal fun pickCircleShareCoverUrl(detail: CircleDetailInfo?): String? {
    // A non-empty trimmed face URL wins outright, before any banner is checked.
    detail?.faceUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    val hero = pickCircleHeroImage(detail)
    val placeholder = "https://picsum.photos/seed/nexus-circle-hero/900/1200"
    // Comparing with the placeholder string turns the hero picker's last fallback into null, so
    // the share sheet gets no cover instead of a stock image.
    return hero.takeIf { it != placeholder }
}

/**
 * This maps detail fields into `makeCircleCardDraft`, using the caller's display title and cover
 * instead of the raw group name and face URL. It can return null when that function does.
 */
internal fun makeCircleShareDraft(
    detail: CircleDetailInfo,
    displayTitle: String,
    shareCoverUrl: String,
    currentMemberId: String?,
    currentUserDisplayName: String,
    currentUserAvatarUrl: String,
): IMCardMessageDraft? {
    return makeCircleCardDraft(
        groupId = detail.groupId,
        title = displayTitle,
        coverUrl = shareCoverUrl,
        introduction = detail.introduction,
        memberCount = detail.memberCount,
        tags = detail.tags,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
    )
}

/**
 * For example, 12 gives "12 人", and null gives a dash, which matches the activity stat's unknown
 * state.
 */
internal fun formatPeopleCount(n: Long?): String = n?.let { "$it 人" } ?: "—"

@Composable
internal fun CircleDetailOverlayBackButton(onClick: () -> Unit) {
    // A 40dp circle with 28% black behind it keeps the icon visible over bright hero images. The
    // whole circle is the touch target.
    Box(
        modifier =
            Modifier
                .size(40.dp)
                .background(Color.Black.copy(alpha = 0.28f), CircleShape)
                .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(id = R.drawable.nc_goplay_detail_back_top),
            contentDescription = "返回",
            modifier = Modifier.size(19.dp),
        )
    }
}

@Composable
internal fun CircleDetailOverlayShareButton(onClick: () -> Unit) {
    // This has the same look and touch target as the back button, with the share icon.
    Box(
        modifier =
            Modifier
                .size(40.dp)
                .background(Color.Black.copy(alpha = 0.28f), CircleShape)
                .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(id = R.drawable.nc_goplay_detail_share_top),
            contentDescription = "分享",
            modifier = Modifier.size(19.dp),
        )
    }
}

/*
 * This file shows part of the class CircleStaticDetailScreenKt. This part holds the hero header of the
 * circle detail screen: the cover image, the title, the introduction, the stat pills and the tags.
 * It uses these members, which other parts declare:
 * private fun circleDetailImageUrl(raw: String?, usage: MediaUrlUtils.SignalImageUsage): String?
 * private fun pickCircleHeroImage(detail: CircleDetailInfo?): String?
 * private fun formatPeopleCount(n: Long?): String
 * @Composable private fun CircleDetailStatPill(label: String, value: String, modifier: Modifier)
 * @Composable private fun CircleDetailTag(tag: String)
 */
@Composable
internal fun CircleDetailHero(
    title: String,
    fallbackGroupId: String,
    detail: CircleDetailInfo?,
    loading: Boolean,
    activityText: String,
) {
    // The id used to prime the avatar cache prefers the detail's trimmed id and falls back to the
    // route id.
    val gid = detail?.groupId?.trim()?.takeIf { it.isNotEmpty() } ?: fallbackGroupId
    val rawFaceUrl = detail?.faceUrl
    // This runs only when the id or the raw face URL changes. A non-blank, trimmed face URL is
    // stored as the group's avatar in `AvatarStore`.
    LaunchedEffect(gid, rawFaceUrl) {
        rawFaceUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { fu ->
            AvatarStore.primeGroupAvatar(gid, fu)
        }
    }
    val heroImage = pickCircleHeroImage(detail)
    // While loading, a loading text replaces the introduction. Otherwise a blank or missing
    // introduction falls back to a fixed default line, so the text is never null.
    val introductionText = if (loading) "加载中…" else detail?.introduction?.trim()?.takeIf { it.isNotBlank() }
        ?: "从群聊与活动，把想法变成可落地的共创与见面。"

    // The fixed height makes the image, the scrim and the bottom-aligned text share one 349dp
    // frame.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(349.dp)
    ) {
        // The chosen hero URL is rewritten for hero use and cropped to fill the frame.
        AsyncImage(
            model = circleDetailImageUrl(heroImage, MediaUrlUtils.SignalImageUsage.FeedMediaHero),
            contentDescription = title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The scrim gets darker toward the bottom, from 18% to 92% alpha, so the white text placed
        // there stays readable.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.00f to Color(0xFF0F172A).copy(alpha = 0.18f),
                        0.45f to Color(0xFF0F172A).copy(alpha = 0.42f),
                        1.00f to Color(0xFF020617).copy(alpha = 0.92f),
                    )
                )
        )
        // Anchored to the bottom with 35dp of bottom padding, so the text grows upward from the
        // image's lower edge.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(start = 20.dp, top = 0.dp, end = 15.dp, bottom = 35.dp)
        ) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 28.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The introduction is limited to 82% of the width and two lines.
            Text(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth(0.82f),
                text = introductionText,
                color = Color(0xFFC0C4CC),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The three pills have equal weight, so they split the row evenly no matter how long
            // their values are.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                CircleDetailStatPill(
                    label = "成员",
                    value = formatPeopleCount(detail?.memberCount),
                    modifier = Modifier.weight(1f),
                )
                CircleDetailStatPill(
                    label = "近7天活跃",
                    value = formatPeopleCount(detail?.recentActiveMemberCount),
                    modifier = Modifier.weight(1f),
                )
                CircleDetailStatPill(
                    label = "活动",
                    value = activityText,
                    modifier = Modifier.weight(1f),
                )
            }
            // Tags are trimmed, blanks are dropped, and only the first six are kept. Each gets a
            // leading "#" if it lacks one: " run " becomes "#run", and "#tea" stays as it is.
            val tags = detail?.tags.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }.take(6)
            if (tags.isNotEmpty()) {
                Row(
                    modifier = Modifier.padding(top = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    tags.forEach { tag ->
                        CircleDetailTag(if (tag.startsWith("#")) tag else "#$tag")
                    }
                }
            }
        }
    }
}

@Composable
internal fun CircleDetailStatPill(label: String, value: String, modifier: Modifier = Modifier) {
    // Width comes from the caller's weight modifier. The minimum height keeps the pills level when
    // the values differ.
    Column(
        modifier = modifier
            .defaultMinSize(minHeight = 64.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color.White.copy(alpha = 0.14f))
            .padding(horizontal = 15.dp, vertical = 14.dp),
    ) {
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.Normal)
        Text(value, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Normal, modifier = Modifier.padding(top = 5.dp))
    }
}

@Composable
internal fun CircleDetailTag(text: String) {
    // A 999dp corner radius is larger than any pill's height, so the ends are fully rounded.
    Text(
        text = text,
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color.White.copy(alpha = 0.14f))
            .padding(horizontal = 19.dp, vertical = 8.dp),
    )
}

@Composable
internal fun CircleDetailContentPanel(
    selectedTab: CircleDetailTab,
    onTabSelected: (CircleDetailTab) -> Unit,
    hasManagedForActivities: Boolean,
    activitiesInFlight: Boolean,
    activitiesError: String?,
    activitiesLoaded: Boolean,
    loading: Boolean,
    error: String?,
    featuredEvent: CircleDetailActivityListItem?,
    listEvents: List<CircleDetailActivityListItem>,
    onRetryActivities: () -> Unit,
    onOpenActivity: (String) -> Unit,
    signals: List<CircleSignalListItem>,
    signalsInFlight: Boolean,
    signalsLoaded: Boolean,
    signalsError: String?,
    signalsHasMore: Boolean,
    onRetrySignals: () -> Unit,
    onLoadMoreSignals: () -> Unit,
    onOpenSignalDetail: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp))
            .background(Color(0xFFF5F8FD))
            .padding(start = 15.dp, top = 20.dp, end = 15.dp),
    ) {
        // Tab titles and indexes both come from the order of `CircleDetailTab.entries`, so the
        // ordinal and the index lookup always map to the same tab.
        NcWatchPlayStyleTabs(
            tabs = CircleDetailTab.entries.map { it.title },
            selectedIndex = selectedTab.ordinal,
            onSelected = { index -> onTabSelected(CircleDetailTab.entries[index]) },
        )
        Spacer(modifier = Modifier.height(15.dp))
        when (selectedTab) {
            CircleDetailTab.Activities -> {
                // The activity spinner also shows while the page is loading, and an activity error
                // is shown in place of the page error when both are set.
                CircleDetailActivitiesPanel(
                    isLoading = activitiesInFlight || loading,
                    isInitialLoad = !activitiesLoaded,
                    error = activitiesError ?: error,
                    // Without a managed group there is no activity list, so no empty card either.
                    hasEmptyState = hasManagedForActivities,
                    isFiltered = false,
                    emptyMessage = null,
                    // The pinned activity, if any, comes first.
                    activities = listOfNotNull(featuredEvent) + listEvents,
                    onRetry = onRetryActivities,
                    onActivityClick = onOpenActivity,
                )
            }
            CircleDetailTab.Dynamics -> {
                CircleDetailDynamicsPanel(
                    signals = signals,
                    isLoading = signalsInFlight,
                    showEmpty = signalsLoaded,
                    error = signalsError,
                    showLoadMore = signalsHasMore,
                    onRetry = onRetrySignals,
                    onLoadMore = onLoadMoreSignals,
                    onSignalClick = onOpenSignalDetail,
                )
            }
        }
    }
}

@Composable
internal fun CircleDetailActivitiesPanel(
    isLoading: Boolean,
    isInitialLoad: Boolean,
    error: String?,
    hasEmptyState: Boolean,
    isFiltered: Boolean,
    emptyMessage: String?,
    activities: List<CircleDetailActivityListItem>,
    onRetry: () -> Unit,
    onActivityClick: (String) -> Unit,
) {
    // The first matching branch wins. The spinner shows only on a first load with no items. An
    // error shows next, even over items. Then items show. The empty card shows only after loading,
    // without a filter or custom message, and only when `hasEmptyState` is set. If no branch
    // matches, nothing is drawn.
    when {
        isLoading && isInitialLoad && activities.isEmpty() -> CircleDetailLoading()
        error != null -> {
            CircleDetailError(
                message = error,
                onRetry = onRetry,
            )
        }
        activities.isNotEmpty() -> {
            Column(verticalArrangement = Arrangement.spacedBy(15.dp)) {
                // Each card reports its own activity id when tapped.
                activities.forEach { activity ->
                    CircleCompactEventCard(
                        event = activity,
                        onClick = { onActivityClick(activity.id) },
                    )
                }
            }
        }
        hasEmptyState && !isInitialLoad && !isFiltered && emptyMessage == null -> {
            CircleActivitiesEmptyStateCard()
        }
    }
}

@Composable
internal fun CircleDetailDynamicsPanel(
    signals: List<CircleSignalListItem>,
    isLoading: Boolean,
    showEmpty: Boolean,
    error: String?,
    showLoadMore: Boolean,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    onSignalClick: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        when {
            // The spinner and the error show only while the list is empty. A failed or running
            // load-more keeps the signals already shown.
            isLoading && signals.isEmpty() -> CircleDetailLoading()
            error != null && signals.isEmpty() -> CircleDetailError(message = error, onRetry = onRetry)
            signals.isNotEmpty() -> {
                signals.forEach { signal ->
                    CircleDetailSignalCard(
                        item = signal,
                        onOpen = { onSignalClick(signal.signalId) },
                    )
                }
                // The load-more row stays visible during a load, shows a loading text, and ignores
                // taps until the load ends.
                if (showLoadMore) {
                    Text(
                        text = if (isLoading) "加载中..." else "加载更多",
                        modifier = Modifier.fillMaxWidth()
                            .clickable(enabled = !isLoading, onClick = onLoadMore)
                            .padding(vertical = 12.dp),
                        color = NcColors.socialPrimary600,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // The empty card needs a finished load, so an empty list is not treated as empty
            // before the first response.
            showEmpty && !isLoading -> {
                CircleActivitiesEmptyStateCard(title = "暂无圈子动态", description = "圈内动态会展示在这里。")
            }
        }
    }
}

@Composable
internal fun CircleDetailLoading() {
    // A fixed 32dp vertical padding gives the spinner room inside the panel.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(32.dp), color = NcColors.socialPrimary600, strokeWidth = 2.dp)
    }
}

@Composable
internal fun CircleDetailError(message: String, onRetry: () -> Unit) {
    // The message and the retry action sit on separate lines. Only the retry text is clickable.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
        Text(message, fontSize = 14.sp, color = Color(0xFFBE123C))
        Text(
            text = "重试",
            fontSize = 15.sp,
            color = NcColors.socialPrimary600,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 10.dp).clickable(onClick = onRetry)
        )
    }
}

/**
 * Empty state card shown when a circle has no activities.
 */
@Composable
internal fun CircleActivitiesEmptyStateCard(
    modifier: Modifier = Modifier,
    title: String = "暂无圈子活动",
    description: String = "发起一次活动，把讨论变成见面与共创。",
) {
    // One shape is shared by the shadow, clip and border so their outlines line up.
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 14.dp,
                shape = shape,
                ambientColor = Color(0xFF0F172A).copy(alpha = 0.06f),
                spotColor    = Color(0xFF0F172A).copy(alpha = 0.06f),
            )
            .clip(shape)
            .border(1.dp, Color(0xFFF1F5F9), shape)
            .background(Color.White)
            .padding(horizontal = 24.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // `NcEmpty` gets the title and the description as its subtitle. The defaults fit the
        // activity panel, and the signal panel passes its own text.
        NcEmpty(
            textColor     = Color(0xFF0F172A),
            title         = title,
            subtitle      = description,
        )
    }
}

@Composable
internal fun CircleDetailSignalCard(
    item: CircleSignalListItem,
    onOpen: () -> Unit,
) {
    // The whole card is one click target that opens the signal.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(15.dp))
                .background(Color.White)
                .clickable(onClick = onOpen)
                .padding(15.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar and the name fall back to "用户" when the author name is blank. The
            // identity is null when the member id is blank after trimming.
            NcAvatar(
                name = item.authorDisplayName.ifBlank { "用户" },
                kind = NcAvatarKind.USER,
                identity = item.authorMemberId.trim().takeIf { it.isNotEmpty() }?.let { AvatarIdentity.Member(it) },
                modifier = Modifier.size(32.dp),
                size = NcAvatarSize.SMALL,
                borderWidth = 1.dp,
                borderColor = Color.White,
            )
            Column(
                Modifier
                    .padding(start = 10.dp)
                    .weight(1f),
            ) {
                Text(
                    item.authorDisplayName.ifBlank { "用户" },
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    formatCircleDetailSignalTime(item.createdAtEpochSeconds),
                    color = Color(0xFF8991A2),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
        // The cover image is drawn only for a non-blank URL, so signals without one take no image
        // space.
        if (item.coverImageUrl.isNotBlank()) {
            AsyncImage(
                model = circleDetailImageUrl(item.coverImageUrl, MediaUrlUtils.SignalImageUsage.FeedMediaGrid),
                contentDescription = item.headline,
                contentScale = ContentScale.Crop,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFF1F5F9)),
            )
        }
        // A blank headline falls back to a fixed label, so the card always has a title line.
        Text(
            item.headline.ifBlank { "动态" },
            color = Color(0xFF0F172A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
            modifier = Modifier.padding(top = 12.dp),
        )
        // The body is shown only when non-blank and is cut to three lines.
        if (item.body.isNotBlank()) {
            Text(
                item.body,
                color = Color(0xFF6E788D),
                fontSize = 13.sp,
                lineHeight = 20.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}

/**
 * This turns a timestamp into relative text for recent signals and a date for older ones. Zero,
 * negative and future times all give "刚刚".
 */
private fun formatCircleDetailSignalTime(epochSeconds: Long): String {
    if (epochSeconds <= 0L) return "刚刚"
    val now = System.currentTimeMillis()
    // Values above 10^10 are taken to be milliseconds already.
    val ms = if (epochSeconds > 10_000_000_000L) epochSeconds else epochSeconds * 1000L
    val diffSec = (now - ms) / 1000L
    if (diffSec < 0L) return "刚刚"
    if (diffSec < 60L) return "刚刚"
    // Each step uses whole-unit division: 125 seconds gives "2分钟前", and 7,200 seconds gives
    // "2小时前".
    if (diffSec < 3600L) return "${diffSec / 60L}分钟前"
    if (diffSec < 86_400L) return "${diffSec / 3600L}小时前"
    // Signals a day old or more show month, day and time if they fall in the current year, and a
    // full date otherwise. Both use the device time zone and locale.
    val cal = Calendar.getInstance()
    val signalCal = Calendar.getInstance().apply { timeInMillis = ms }
    return if (cal.get(Calendar.YEAR) == signalCal.get(Calendar.YEAR)) {
        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
    } else {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(ms))
    }
}

// Bottom action bar of the circle detail page: an optional add-activity button
// beside the main action button.
@Composable
internal fun CircleDetailBottomBar(
    isMember: Boolean,
    onAddActivity: () -> Unit,
    onJoin: () -> Unit,
    buttonText: String,
    isLoading: Boolean,
    canJoin: Boolean,
    highlighted: Boolean
) {
    // The background is set before the padding, so the white fills the navigation-bar area too.
    // `navigationBarsPadding` keeps the buttons above it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .navigationBarsPadding(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Add-activity button on the left, shown only when isMember is set
        if (isMember) {
            // This button is disabled while the main action is loading, which stops both actions
            // from running together.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .height(45.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .border(1.dp, Color(0xFF535DFF), RoundedCornerShape(999.dp))
                    .background(Color.White)
                    .clickable(enabled = !isLoading) { onAddActivity() },
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Outlined.CalendarToday,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF535DFF)
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "添加活动",
                        color = Color(0xFF535DFF),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }

        // Being enabled and being highlighted are independent, so a highlighted button can still
        // ignore taps while `canJoin` is false.
        val buttonEnabled = canJoin && !isLoading
        // Flat gray when not highlighted
        val buttonGradient = when {
            // When not highlighted, a linear gradient with two equal colors gives a flat fill
            // through the same `Brush` type.
            highlighted -> Brush.horizontalGradient(
                colors = listOf(Color(0xFF535DFF), Color(0xFF6B53F9))
            )
            else -> Brush.linearGradient(
                colors = listOf(Color(0xFF94A3B8), Color(0xFF94A3B8))
            )
        }

        // For a member, the weights 1.4 and 1 give the main button 1.4/2.4, about 58%, of the row
        // width after spacing. For others it fills the row.
        Box(
            modifier = Modifier
                .weight(if (isMember) 1.4f else 1f)
                .fillMaxWidth()
                .height(45.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(buttonGradient)
                .clickable(enabled = buttonEnabled) { onJoin() },
            contentAlignment = Alignment.Center
        ) {
            // While loading, a spinner replaces the label so the button keeps its size.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = buttonText,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
