/*
 * Builds the balance-statement card as Compose UI: a title-and-tabs header, a LazyColumn host that
 * lays a pinned copy of the tabs over the list once their anchor item reaches the top, effects
 * that re-scroll to that anchor on tab change and request more pages at the list end, and
 * LazyListScope builders that emit the body rows. The caller shares one LazyListState and the
 * anchor's item index between the host and both effects. The host measures the anchor, derives a
 * minimum body height and hands it to bodyContent, which can pass it on to
 * balanceStatementTabBody. The card is drawn in pieces: a top-rounded header, square middle rows,
 * then a bottom-rounded last row or body box.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.MineBalanceStatementItem
import com.belleria.feature.profile.MineBalanceStatementTab
import com.belleria.feature.profile.formatMineBalanceLedgerAmount
import com.belleria.feature.profile.mineBalanceLedgerBadgeLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Passed to zIndex so the pinned tab overlay draws above the LazyColumn that shares its
 * BoxWithConstraints.
 */
internal const val BalanceStatementStickyOverlayZIndex = 10f

/**
 * Only the top corners are rounded, so the header joins the bottom-rounded body pieces into what
 * looks like a single card.
 */
private val BalanceStatementCardTopShape = RoundedCornerShape(
    topStart = 16.dp,
    topEnd = 16.dp,
    bottomStart = 0.dp,
    bottomEnd = 0.dp,
)

internal val BalanceStatementCardBottomShape = RoundedCornerShape(
    topStart = 0.dp,
    topEnd = 0.dp,
    bottomStart = 16.dp,
    bottomEnd = 16.dp,
)

@Composable
fun BalanceStatementStickyHeader(
    selectedTab: MineBalanceStatementTab,
    onTabSelected: (MineBalanceStatementTab) -> Unit,
    color: Color,
    modifier: Modifier = Modifier,
    title: String = "余额明细",
    tabLabel: (MineBalanceStatementTab) -> String = { it.title },
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(BalanceStatementCardTopShape)
            .background(Color.White),
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = color,
        )
        // Tab position is enum declaration order: selectedTab.ordinal indexes this list, and the
        // index NcContentTabs reports is mapped back through entries, so both lookups rely on the
        // same order.
        val tabItems = MineBalanceStatementTab.entries.map { NcContentTabItem(tabLabel(it)) }
        NcContentTabs(
            tabs = tabItems,
            selectedIndex = selectedTab.ordinal,
            onTabSelected = { onTabSelected(MineBalanceStatementTab.entries[it]) },
            modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
        )
    }
}

/**
 * 悬停分页滚动容器：LazyList 承载头部、吸顶 Tab 与明细 body。
 *
 * - 用户滑动经 [rememberBalanceStatementStickyNestedScroll] 优先由 LazyList 消费。
 * - 分页进入吸顶后，竖向拖动经 [forwardVerticalScrollToLazyList] 驱动 LazyList。
 */
@Composable
fun BalanceStatementScrollHost(
    listState: LazyListState,
    stickyHeaderItemIndex: Int,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    stickyTop: Dp = 16.dp,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    scrollEnabled: Boolean = false,
    headerContent: LazyListScope.() -> Unit,
    stickyTabsContent: @Composable () -> Unit,
    bodyContent: LazyListScope.(Dp) -> Unit,
) {
    // Used only to turn the anchor's measured pixel height into dp.
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // Stays 0.dp until the anchor is first measured, so on the first frame the body minimum is
    // maxHeight minus stickyTop only.
    var stickyHeaderHeight by remember { mutableStateOf(0.dp) }
    // True once the anchor item is the first visible item or has scrolled past it; with an anchor
    // index of 2, a first visible index of 1 gives false and 2 gives true. derivedStateOf
    // recomposes readers only when this boolean flips, not on every scroll frame.
    val showSticky by remember(listState, stickyHeaderItemIndex) {
        derivedStateOf { listState.firstVisibleItemIndex >= stickyHeaderItemIndex }
    }
    val nestedScrollConnection = rememberBalanceStatementStickyNestedScroll(listState)

    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // Space left below the pinned tabs; with maxHeight 800dp, stickyTop 16dp and a 96dp anchor
        // it is 688dp. It is floored at zero so a tall anchor never produces a negative minimum.
        val pinnedBodyMinHeight = (maxHeight - stickyTop - stickyHeaderHeight).coerceAtLeast(0.dp)
        // The list's own drag handling is off unless scrollEnabled is true, so movement comes from
        // nested-scroll events passed through the connection and, while pinned, from the drag
        // forwarder.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)
                .then(
                    if (showSticky) Modifier.forwardVerticalScrollToLazyList(listState, scope) else Modifier,
                ),
            contentPadding = contentPadding,
            userScrollEnabled = scrollEnabled,
            verticalArrangement = verticalArrangement,
        ) {
            headerContent()
            // This item's position must equal stickyHeaderItemIndex, so headerContent must emit
            // exactly that many items before it; otherwise showSticky and the restore scroll
            // target the wrong row.
            item(key = "balance_statement_sticky_anchor") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onSizeChanged { size ->
                            with(density) {
                                // Writing the measured height recomposes the host, which
                                // recomputes pinnedBodyMinHeight for bodyContent.
                                stickyHeaderHeight = size.height.toDp()
                            }
                        },
                ) {
                    stickyTabsContent()
                }
            }
            bodyContent(pinnedBodyMinHeight)
        }

        // 吸顶后在列表上方叠加一份分页 Tab。
        if (showSticky) {
            // The in-list anchor still scrolls away underneath; this second copy, offset by
            // stickyTop, is what the user sees pinned while showSticky holds.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(BalanceStatementStickyOverlayZIndex)
                    .padding(top = stickyTop),
            ) {
                stickyTabsContent()
            }
        }
    }
}

/**
 * 把竖向拖动转发给 [LazyListState]。
 */
private fun Modifier.forwardVerticalScrollToLazyList(
    listState: LazyListState,
    scope: CoroutineScope,
): Modifier = pointerInput(listState) {
    // Each drag event is consumed so no other handler reacts to it, and a coroutine in the host's
    // scope moves the list.
    detectVerticalDragGestures { change, dragAmount ->
        change.consume()
        scope.launch {
            // dragAmount is positive when the finger moves down, so it is negated to move the list
            // back toward its start, the same way a normal list drag behaves.
            listState.dispatchRawDelta(-dragAmount)
        }
    }
}

/**
 * 用户滑动（pre / post）优先交给 LazyList 消费。
 */
@Composable
private fun rememberBalanceStatementStickyNestedScroll(listState: LazyListState): NestedScrollConnection =
    remember(listState) {
        // Remembered per listState so the same connection object is reused across recompositions.
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only user-driven events with vertical movement are claimed; fling and other
                // sources, and purely horizontal deltas, pass through unconsumed.
                if (source != NestedScrollSource.UserInput || available.y == 0f) return Offset.Zero
                return consumeLazyListScroll(listState, available.y)
            }

            /**
             * Whatever a child scrollable leaves over after its own scroll is also offered to the
             * list.
             */
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (source != NestedScrollSource.UserInput || available.y == 0f) return Offset.Zero
                return consumeLazyListScroll(listState, available.y)
            }
        }
    }

/**
 * dispatchRawDelta returns how much the list actually moved, in its own scroll direction, and the
 * sign is flipped back to the nested-scroll convention. With available.y = -30 (finger moving up)
 * the list is asked for +30; if it moves 12 the result is Offset(0, -12) and -18 stays for the
 * parent; at the list end it returns 0, giving Offset.Zero.
 */
private fun consumeLazyListScroll(listState: LazyListState, availableY: Float): Offset {
    val deltaY = listState.dispatchRawDelta(-availableY)
    if (deltaY == 0f) return Offset.Zero
    return Offset(0f, -deltaY)
}

/** 切换 Tab 后把列表定位到吸顶 Tab 锚点。 */
@Composable
fun BalanceStatementTabScrollRestoreEffect(
    listState: LazyListState,
    selectedTabKey: Any,
    stickyHeaderItemIndex: Int,
    tabContentKey: Any,
    tabLoading: Boolean,
    pendingRestoreScroll: Boolean,
    onRestoreConsumed: () -> Unit,
) {
    // Any key change restarts the effect; for example, tabLoading turning false while the request
    // is still pending runs the scroll again with the loaded content.
    LaunchedEffect(
        selectedTabKey,
        tabContentKey,
        pendingRestoreScroll,
        stickyHeaderItemIndex,
        tabLoading,
    ) {
        if (!pendingRestoreScroll) return@LaunchedEffect
        // Waits one frame before each of six jumps so the anchor is re-targeted as new items are
        // laid out over several frames. It only scrolls once the list holds more items than the
        // anchor index, because a shorter list does not contain the anchor yet.
        repeat(6) {
            withFrameNanos { }
            if (listState.layoutInfo.totalItemsCount > stickyHeaderItemIndex) {
                listState.scrollToItem(stickyHeaderItemIndex)
            }
        }
        // While the tab is still loading the request stays pending, so the effect runs again when
        // tabLoading changes and can scroll once more after the content arrives.
        if (!tabLoading) {
            onRestoreConsumed()
        }
    }
}

/**
 * 余额明细滚动到底自动加载更多。
 *
 * - 用户离开首项后（index>0 或 offset>0）才允许触发。
 * - [selectedTabKey] 变化时重置该状态。
 */
@Composable
fun BalanceStatementLoadMoreEffect(
    listState: LazyListState,
    selectedTabKey: Any,
    hasMore: Boolean,
    loadingMore: Boolean,
    loading: Boolean,
    onLoadMore: () -> Unit,
) {
    // Keyed on the tab, so switching tabs resets it to false and a new tab cannot page until it
    // has been scrolled.
    var hasUserScrolled by remember(selectedTabKey) { mutableStateOf(false) }

    LaunchedEffect(listState, selectedTabKey) {
        // The flag is set the first time the list leaves its very top and is never cleared within
        // the same tab.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (firstIndex, firstOffset) ->
                if (firstIndex > 0 || firstOffset > 0) {
                    hasUserScrolled = true
                }
            }
    }

    // Restarting on these keys gives the collector fresh values of hasMore, loadingMore and
    // loading, since it captures them from the composition.
    LaunchedEffect(listState, selectedTabKey, hasMore, loadingMore, loading) {
        snapshotFlow {
            val layout = listState.layoutInfo
            val total = layout.totalItemsCount
            // -1 when nothing is visible, which can never reach total - 1 for a non-empty list.
            val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: -1
            total to lastVisible
        }.collect { (total, lastVisible) ->
            if (
                !hasUserScrolled ||
                loading ||
                loadingMore ||
                !hasMore ||
                total <= 0 ||
                lastVisible < total - 1
            ) {
                return@collect
            }
            onLoadMore()
        }
    }
}

/**
 * 分页 body：
 *
 * - loading && empty → 居中加载卡
 * - empty → 居中空状态卡
 * - 非空 → 明细卡片 + 列表 footer（loadingMore / no-more）
 *
 * @param pinnedBodyMinHeight 悬停分页专用：短 body 保底高度，使底圆角对齐屏底。
 */
fun LazyListScope.balanceStatementTabBody(
    items: List<MineBalanceStatementItem>,
    loading: Boolean,
    loadingMore: Boolean,
    hasMore: Boolean,
    pinnedBodyMinHeight: Dp,
    amountTextForItem: ((MineBalanceStatementItem) -> String)? = null,
    badgeLabelForItem: ((MineBalanceStatementItem) -> String)? = null,
) {
    // Only lists of 1 to 3 items get the filler; for example, 2 items with a 688dp minimum get a
    // 688dp white spacer after the footer.
    val usePinnedMinHeight = pinnedBodyMinHeight > 0.dp && items.isNotEmpty() && items.size <= 3
    val shortListPinFillerHeight = if (usePinnedMinHeight) pinnedBodyMinHeight else 0.dp
    // Loading and empty boxes get the minimum height whenever it is positive, whatever the item
    // count.
    val shortBodyModifier = if (pinnedBodyMinHeight > 0.dp) {
        Modifier.fillMaxWidth().heightIn(min = pinnedBodyMinHeight)
    } else {
        Modifier.fillMaxWidth()
    }
    // Mirrors the footer rules in balanceStatementListFooter when there are items: true when a
    // loading-more row or no-more footer will follow, so the last ledger row keeps square corners.
    val bodyCardHasPendingContent = loadingMore || (items.isNotEmpty() && !hasMore && !loading)
    // Order matters: loading with no items shows the spinner card, and a non-empty list keeps
    // showing its rows even while loading.
    when {
        loading && items.isEmpty() -> item(key = "balance_statement_body_loading") {
            Box(
                modifier = shortBodyModifier
                    .clip(BalanceStatementCardBottomShape)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart,
            ) {
                BalanceStatementLedgerLoadingCard(withBackground = false)
            }
        }
        items.isEmpty() -> item(key = "balance_statement_body_empty") {
            Box(
                modifier = shortBodyModifier
                    .clip(BalanceStatementCardBottomShape)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart,
            ) {
                BalanceStatementLedgerEmptyCard(withBackground = false)
            }
        }
        else -> {
            balanceStatementLedgerItems(
                items = items,
                roundBottomOnLastItem = !bodyCardHasPendingContent,
                amountTextForItem = amountTextForItem,
                badgeLabelForItem = badgeLabelForItem,
            )
            balanceStatementListFooter(
                hasItems = true,
                hasMore = hasMore,
                loading = loading,
                loadingMore = loadingMore,
            )
            if (shortListPinFillerHeight > 0.dp) {
                item(key = "balance_statement_body_pin_filler") {
                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(shortListPinFillerHeight)
                            .background(Color.White),
                    )
                }
            }
        }
    }
    // Card bottom spacing always renders, whatever the body state.
    item(key = "balance_statement_card_bottom_spacing") {
        BalanceStatementCardBottomSpacing()
    }
}

/**
 * loadingMore wins over the no-more footer; nothing is emitted while more pages exist and none is
 * loading, or during a full load.
 */
fun LazyListScope.balanceStatementListFooter(
    hasItems: Boolean,
    hasMore: Boolean,
    loading: Boolean,
    loadingMore: Boolean,
) {
    when {
        loadingMore -> item(key = "balance_statement_loading_more") {
            BalanceStatementLoadingMoreRow()
        }
        hasItems && !hasMore && !loading -> item(key = "balance_statement_no_more") {
            BalanceStatementNoMoreFooter()
        }
    }
}

@Composable
fun BalanceStatementLoadingMoreRow() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp))
    }
}

@Composable
fun BalanceStatementNoMoreFooter() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "没有更多数据了",
            fontSize = 12.sp,
            color = NcColors.textSecondary,
        )
    }
}

fun LazyListScope.balanceStatementLedgerItems(
    items: List<MineBalanceStatementItem>,
    roundBottomOnLastItem: Boolean = true,
    amountTextForItem: ((MineBalanceStatementItem) -> String)? = null,
    badgeLabelForItem: ((MineBalanceStatementItem) -> String)? = null,
) {
    // Falls back to a position-based key when statementId is null; keys must stay unique across
    // the whole LazyColumn, so duplicate ids would clash.
    items(
        count = items.size,
        key = { i -> items[i].statementId ?: "balance-stmt-$i" },
    ) { i ->
        val item = items[i]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(
                    balanceStatementLedgerItemShape(
                        index = i,
                        total = items.size,
                        roundBottomOnLastItem = roundBottomOnLastItem,
                    ),
                )
                .background(Color.White),
        ) {
            // Caller overrides take precedence; otherwise the shared formatter derives the text
            // from amount and statementType.
            val amountText = amountTextForItem?.invoke(item)
                ?: formatMineBalanceLedgerAmount(item.amount, item.statementType)
            val badgeLabel = badgeLabelForItem?.invoke(item)
                ?: mineBalanceLedgerBadgeLabel(item.statementType)
            BalanceStatementLedgerRow(
                item = item,
                showDivider = i != items.lastIndex,
                amountText = amountText,
                badgeLabel = badgeLabel,
            )
        }
    }
}

/**
 * Only the last item can take the bottom-rounded shape, and only when no footer follows it.
 */
private fun balanceStatementLedgerItemShape(
    index: Int,
    total: Int,
    roundBottomOnLastItem: Boolean,
): Shape = when {
    index == total - 1 && roundBottomOnLastItem -> BalanceStatementCardBottomShape
    else -> RoundedCornerShape(0.dp)
}

/**
 * Pass false when the card sits inside a body box that already clips and paints white, as
 * balanceStatementTabBody does.
 */
@Composable
fun BalanceStatementLedgerLoadingCard(withBackground: Boolean = true) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (withBackground) {
                    Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White)
                } else {
                    Modifier
                },
            )
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * Same layout as the loading card, with an empty-state message instead of a spinner.
 */
@Composable
fun BalanceStatementLedgerEmptyCard(withBackground: Boolean = true) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (withBackground) {
                    Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White)
                } else {
                    Modifier
                },
            )
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        NcEmpty(text = "暂无明细记录", compact = true)
    }
}

/** 明细卡片下方留白，与下一块内容隔开。 */
@Composable
private fun BalanceStatementCardBottomSpacing() {
    // Emitted after every body state, so the gap below the card stays a fixed 12dp.
    Spacer(Modifier.fillMaxWidth().height(12.dp))
}
