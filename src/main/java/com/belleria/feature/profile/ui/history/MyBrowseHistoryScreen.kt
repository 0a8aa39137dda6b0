/*
 * Shows the user's browse history in two tabs: a waterfall feed of signal cards and a vertical
 * list of activity cards. The screen reads the view model's uiState and starts the first load once
 * when it enters composition. Paging and retry calls go back to the view model with the tab they
 * belong to. A tab counts as having more pages while its cursor is non-empty. The activity half
 * builds each card from status, place, time and participant data, and the two private helpers at
 * the end turn timestamp strings into a short month-day and hour-minute label.
 */
package com.belleria.feature.profile.ui.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.R
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWaterfallFeed

/**
 * Caps how many participant avatars a card shows; a card with eight avatar URLs shows only the
 * first five.
 */
private const val BROWSE_HISTORY_ACTIVITY_AVATAR_PREVIEW_LIMIT = 5

/**
 * 浏览记录：Tab「动态」为瀑布流；「活动」为活动列表卡片。
 */
@Composable
fun MyBrowseHistoryScreen(
    viewModel: MyBrowseHistoryViewModel,
    onNavigateBack: () -> Unit,
    onSignalTap: (String) -> Unit,
    onActivityTap: (String) -> Unit,
    onMemberClick: (String) -> Unit = {},
    signalWaterfallCard: @Composable (BrowseHistorySignalWaterfallCardArgs) -> Unit
) {
    // Each new uiState emission recomposes the whole screen, so the tab bar and the visible tab
    // always reflect the latest state.
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, so it runs when the screen enters composition and not on each recomposition;
    // whether a repeated entry reloads is decided inside firstLoadIfNeeded.
    LaunchedEffect(Unit) {
        viewModel.firstLoadIfNeeded()
    }
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF5F8FD))) {
        NcTopBar(title = "浏览记录", onBack = onNavigateBack, backgroundColor = Color.White)
        BrowseHistoryTabBar(
            activeTab = state.activeTab,
            onSelect = { viewModel.setActiveTab(it) }
        )
        // Only the active tab is composed, so switching tabs drops the other tab's remembered
        // scroll state, and the effects created inside it are cancelled.
        when (state.activeTab) {
            BrowseHistoryTab.SIGNAL -> {
                BrowseHistorySignalWaterfallTab(
                    list = state.signalItems,
                    loading = state.isLoading(BrowseHistoryTab.SIGNAL),
                    error = state.errorFor(BrowseHistoryTab.SIGNAL),
                    hasMore = state.cursorFor(BrowseHistoryTab.SIGNAL).isNotEmpty(),
                    onLoadMore = { viewModel.loadMore(BrowseHistoryTab.SIGNAL) },
                    onRefresh = { viewModel.refresh(BrowseHistoryTab.SIGNAL) },
                    onSignalTap = onSignalTap,
                    onMemberClick = onMemberClick,
                    signalWaterfallCard = signalWaterfallCard
                )
            }
            BrowseHistoryTab.ACTIVITY -> {
                BrowseHistoryActivityListTab(
                    list = state.activityItems,
                    loading = state.isLoading(BrowseHistoryTab.ACTIVITY),
                    error = state.errorFor(BrowseHistoryTab.ACTIVITY),
                    hasMore = state.cursorFor(BrowseHistoryTab.ACTIVITY).isNotEmpty(),
                    onLoadMore = { viewModel.loadMore(BrowseHistoryTab.ACTIVITY) },
                    onRefresh = { viewModel.refresh(BrowseHistoryTab.ACTIVITY) },
                    onActivityTap = onActivityTap
                )
            }
        }
    }
}

@Composable
private fun BrowseHistoryTabBar(
    activeTab: BrowseHistoryTab,
    onSelect: (BrowseHistoryTab) -> Unit
) {
    // The tab order here must match the index mapping below: index 0 is SIGNAL and any other index
    // is ACTIVITY.
    NcContentTabs(
        items = listOf(
            NcContentTabItem("动态"),
            NcContentTabItem("活动")
        ),
        selectedIndex = if (activeTab == BrowseHistoryTab.SIGNAL) 0 else 1,
        onSelected = { index ->
            onSelect(if (index == 0) BrowseHistoryTab.SIGNAL else BrowseHistoryTab.ACTIVITY)
        },
        modifier = Modifier.background(Color.White)
    )
}

@Composable
private fun BrowseHistorySignalWaterfallTab(
    list: List<BrowseHistorySignalCard>,
    loading: Boolean,
    error: String?,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    onSignalTap: (String) -> Unit,
    onMemberClick: (String) -> Unit,
    signalWaterfallCard: @Composable (BrowseHistorySignalWaterfallCardArgs) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Branch order matters: an error replaces the content only when there is nothing to show,
        // so a failed page load keeps the items already loaded on screen and hides the error.
        when {
            error != null && list.isEmpty() -> {
                NcEmpty(
                    modifier = Modifier.fillMaxSize(),
                    title = error,
                    actionText = "重试",
                    onAction = onRefresh
                )
            }
            // The full-screen spinner is only for an empty list; once items exist, loading shows
            // as the feed's own load-more indicator instead.
            list.isEmpty() && loading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(32.dp))
                }
            }
            list.isEmpty() -> {
                NcEmpty(
                    modifier = Modifier.fillMaxSize(),
                    title = "暂无浏览记录"
                )
            }
            else -> {
                // Created inside the non-empty branch, so the grid position resets whenever the
                // list becomes empty and then fills again, for example after a refresh that fails
                // and is retried.
                val gridState = rememberLazyStaggeredGridState()
                // Items without a signalId are keyed by title and author id, so a stable key
                // exists even for cards that cannot open a detail page.
                NcWaterfallFeed(
                    items = list,
                    key = { item -> item.signalId.ifBlank { "${item.title}_${item.authorMemberId}" } },
                    state = gridState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
                    horizontalSpacing = 5.dp,
                    verticalSpacing = 5.dp,
                    hasMore = hasMore,
                    isLoadingMore = loading && hasMore,
                    onLoadMore = onLoadMore
                ) { item, position ->
                    signalWaterfallCard(
                        BrowseHistorySignalWaterfallCardArgs(
                            card = item,
                            isFirstCard = position == 0,
                            onOpenDetail = {
                                val sid = item.signalId.trim()
                                if (sid.isNotEmpty()) onSignalTap(sid)
                            },
                            onMemberClick = onMemberClick
                        )
                    )
                }
            }
        }
    }
}

@Composable
private fun BrowseHistoryActivityListTab(
    list: List<BrowseHistoryActivityCard>,
    loading: Boolean,
    error: String?,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    onActivityTap: (String) -> Unit
) {
    // Same state order as the signal tab: an error screen only when empty, then the spinner, then
    // the empty placeholder, then the list.
    when {
        error != null && list.isEmpty() -> {
            NcEmpty(
                modifier = Modifier.fillMaxSize(),
                title = error,
                actionText = "重试",
                onAction = onRefresh
            )
        }
        list.isEmpty() && loading -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(32.dp))
            }
        }
        list.isEmpty() -> {
            NcEmpty(
                modifier = Modifier.fillMaxSize(),
                title = "暂无浏览记录"
            )
        }
        else -> {
            val listState = rememberLazyListState()
            // The effect restarts whenever hasMore or loading changes and exits at once while a
            // load is running or no page is left, so onLoadMore is never requested twice for the
            // same page.
            LaunchedEffect(listState, hasMore, loading) {
                if (!hasMore || loading) return@LaunchedEffect
                // snapshotFlow emits only when the near-end result changes, so onLoadMore fires
                // once when the user reaches the end and again only after the effect restarts with
                // loading back to false.
                snapshotFlow {
                    val info = listState.layoutInfo
                    val total = info.totalItemsCount
                    val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
                    // Near the end means the last visible index is at least the item count minus
                    // three; with 20 items that is index 17 or more. The load-more footer is never
                    // counted here, because the footer exists only while loading, and the effect
                    // does not collect then.
                    total > 0 && last >= total - 3
                }.collect { nearEnd ->
                    if (nearEnd) onLoadMore()
                }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(15.dp)
            ) {
                // Items fall back to their name as key when activityId is blank, so keys stay
                // stable across reloads of the same page.
                items(
                    count = list.size,
                    key = { index ->
                        val item = list[index]
                        item.activityId.ifBlank { item.name }
                    }
                ) { index ->
                    val item = list[index]
                    BrowseHistoryActivityListCard(
                        card = item,
                        onTap = { onActivityTap(item.activityId) }
                    )
                }
                // The footer spinner appears only while a further page is actually being fetched,
                // and it uses a fixed key so it is not confused with an activity key.
                if (loading && hasMore) {
                    item(key = "__load_more__") {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out one activity card: cover image on the left, then name and status badge, place and time
 * lines, and an optional participants row under them.
 */
@Composable
internal fun BrowseHistoryActivityListCard(
    card: BrowseHistoryActivityCard,
    onTap: () -> Unit
) {
    val shape = RoundedCornerShape(15.dp)
    // A blank cover stays an empty string rather than going through URL processing; remember keyed
    // on the URL avoids reprocessing on every recomposition.
    val cover = remember(card.coverUrl) {
        if (card.coverUrl.isBlank()) ""
        else MediaUrlUtils.processedImageUrl(card.coverUrl, MediaUrlUtils.SignalImageUsage.GoodsThumb)
    }
    val timeText = formatBrowseHistoryActivityTime(card.startTime, card.endTime)
    val geoText = card.geoName.trim()
    // The label is recomputed only when status or either time changes; its display text decides
    // whether a badge is drawn, and the label itself picks the badge colours.
    val statusLabel = remember(card.status, card.startTime, card.endTime) {
        BrowseHistoryActivityStatusLabeler.label(card)
    }
    // Zero or a negative count gives null, and that hides the whole participants row even when
    // avatar URLs exist.
    val joinedText = remember(card.joinedCount) {
        if (card.joinedCount > 0) "${card.joinedCount} 人已参加" else null
    }
    val participants = remember(card.participantAvatarUrls) {
        card.participantAvatarUrls.take(BROWSE_HISTORY_ACTIVITY_AVATAR_PREVIEW_LIMIT)
    }
    // Modifier order matters: shadow comes before clip so the shadow is not cut off, clickable
    // comes after clip so the ripple stays inside the rounded shape, and padding is last so the
    // padded area is still clickable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 10.dp,
                shape = shape,
                ambientColor = Color(0xFF0F172A).copy(alpha = 0.08f),
                spotColor = Color(0xFF0F172A).copy(alpha = 0.10f)
            )
            .clip(shape)
            .border(1.dp, Color(0xFFE2E8F0), shape)
            .background(Color.White, shape)
            .clickable(onClick = onTap)
            .padding(15.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.Top
        ) {
            AsyncImage(
                model = cover,
                contentDescription = card.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(90.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFF1F5F9))
            )
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = card.name.ifBlank { "活动" },
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF000000),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    if (statusLabel.display.isNotBlank()) {
                        BrowseHistoryActivityStatusBadge(statusLabel.display, statusLabel)
                    }
                }
                BrowseHistoryActivityMetaLine(
                    icon = R.drawable.nc_goplay_search_icon_adr,
                    text = geoText.ifBlank { "地点待补充" },
                    modifier = Modifier.padding(top = 12.dp)
                )
                BrowseHistoryActivityMetaLine(
                    icon = R.drawable.nc_goplay_search_icon_time,
                    text = timeText.ifBlank { "时间待定" },
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }
        if (joinedText != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When no avatars are shown, the count text drops its start padding so it lines up
                // with the card edge.
                if (participants.isNotEmpty()) {
                    BrowseHistoryActivityParticipantAvatars(avatarUrls = participants)
                }
                Text(
                    text = joinedText,
                    modifier = Modifier.padding(start = if (participants.isNotEmpty()) 10.dp else 0.dp),
                    color = Color(0xFF8991A2),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Composable
private fun BrowseHistoryActivityParticipantAvatars(avatarUrls: List<String>) {
    // Negative spacing overlaps each avatar by 8dp over the previous one; the white border keeps
    // the circles apart visually.
    Row(horizontalArrangement = Arrangement.spacedBy((-8).dp), verticalAlignment = Alignment.Top) {
        avatarUrls.forEach { url ->
            val model = remember(url) {
                // Blank URLs pass an empty model to AsyncImage, so the slot keeps its size and the
                // row spacing stays even.
                if (url.isBlank()) ""
                else MediaUrlUtils.processedImageUrl(url, MediaUrlUtils.SignalImageUsage.AvatarSmall)
            }
            AsyncImage(
                model = model,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .border(1.dp, Color.White, CircleShape)
            )
        }
    }
}

@Composable
private fun BrowseHistoryActivityStatusBadge(text: String, label: ActivityStatusLabel) {
    // ENDED, OFFLINE and UNKNOWN share the same grey pair; the other states each get their own
    // background and text colour.
    val (bg, fg) = when (label) {
        ActivityStatusLabel.NOT_STARTED -> Color(0xFFE8F1FF) to Color(0xFF2563EB)
        ActivityStatusLabel.ONGOING -> Color(0xFFE6F8EE) to Color(0xFF16A34A)
        ActivityStatusLabel.ENDED -> Color(0xFFF1F5F9) to Color(0xFF64748B)
        ActivityStatusLabel.PENDING_REVIEW -> Color(0xFFFFF7E6) to Color(0xFFD97706)
        ActivityStatusLabel.REJECTED -> Color(0xFFFEE2E2) to Color(0xFFDC2626)
        ActivityStatusLabel.OFFLINE -> Color(0xFFF1F5F9) to Color(0xFF64748B)
        ActivityStatusLabel.UNKNOWN -> Color(0xFFF1F5F9) to Color(0xFF64748B)
    }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = fg,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun BrowseHistoryActivityMetaLine(
    icon: Int,
    text: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 6.dp),
            color = Color(0xFF6E788D),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Builds the card's time text from both ends; an empty result lets the card show its fallback text
 * instead.
 */
private fun formatBrowseHistoryActivityTime(startTime: String, endTime: String): String {
    val s = trimToMinute(startTime)
    val e = trimToMinute(endTime)
    if (s.isBlank() && e.isBlank()) return ""
    // If only one end is present, it is shown alone. If the end starts with the same five MM-DD
    // characters as the start, both fall on the same calendar day and only the start is shown.
    // Otherwise the result is "start~end".
    return when {
        e.isBlank() -> s
        s.isBlank() -> e
        e.startsWith(s.take(5)) -> s
        else -> "$s~$e"
    }
}

/**
 * Turns a timestamp shaped like YYYY-MM-DDTHH:MM... or with a space in place of T into "MM-DD
 * HH:MM", taking characters 5 to 15.
 */
private fun trimToMinute(rfc3339: String): String {
    val t = rfc3339.trim()
    // Strings shorter than 16 characters, or ones without dashes at positions 4 and 7 and a T or
    // space at 10, come back trimmed but otherwise unchanged, so unexpected formats still display
    // as raw text.
    if (t.length < 16) return t
    if (t[4] != '-' || t[7] != '-' || (t[10] != 'T' && t[10] != ' ')) return t
    return t.substring(5, 16).replace('T', ' ')
}
