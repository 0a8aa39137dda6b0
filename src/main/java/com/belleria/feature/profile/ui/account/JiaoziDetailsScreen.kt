/*
 * Renders a dark-themed statement list with two tabs (frozen and usage) that loads more pages as
 * the user scrolls, driven by the state that JiaoziDetailsViewModel exposes. The screen reads the
 * selected tab's slice of the UI state and shows a spinner, rows or a footer from it. It reports
 * appearance, tab switches and near-bottom scrolling back to the model. Two LaunchedEffects share
 * a per-tab "user has scrolled" flag: one sets it, and the other reads it before calling loadMore.
 * The private helpers turn each statement into a title, an optional remark, an icon and a signed
 * whole-number amount.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Book
import androidx.compose.material.icons.outlined.Coffee
import androidx.compose.material.icons.outlined.Fastfood
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.profile.JiaoziDetailsUiState
import com.belleria.feature.profile.JiaoziDetailsViewModel
import com.belleria.feature.profile.JiaoziStatementItem
import com.belleria.feature.profile.JiaoziStatementTab
import com.belleria.feature.profile.formatStatementTradeTime

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Page and card backgrounds, shared by the top bar, the Scaffold and each statement card.
 */
private val DetailsPageBgDark = Color(0xFF13131A)
private val DetailsCardBgDark = Color(0xFF1C1C22)
private val DetailsTextPrimary = Color(0xFFFFFFFF)
/**
 * Internal rather than private, so code elsewhere in the same module can use this secondary text
 * color.
 */
internal val DetailsTextSecondary = Color(0xFF6B6B76)

/**
 * 交子明细页（渐进式分页）。
 */
@Composable
fun JiaoziDetailsScreen(
    model: JiaoziDetailsViewModel? = null,
    onNavigateBack: () -> Unit
) {
    // Without a model the screen shows a default JiaoziDetailsUiState, and the safe calls make
    // onAppear, loadMore and switchTab do nothing.
    val uiState by (model?.uiState ?: MutableStateFlow(JiaoziDetailsUiState())).collectAsState()
    val listState = rememberLazyListState()

    val currentTab = uiState.selectedTab
    // The when is exhaustive over the two tabs, so adding a tab to JiaoziStatementTab means adding
    // a branch here and extending the 0/1 index mapping in the tab bar.
    val currentTabState = when (currentTab) {
        JiaoziStatementTab.FREEZE -> uiState.freezeTab
        JiaoziStatementTab.USAGE -> uiState.usageTab
    }

    // 用户必须有过滚动行为才允许触发 loadMore
    val userScrolledRef = remember(currentTab) { mutableStateOf(false) }

    // Keyed on Unit, so onAppear runs once when the screen enters composition and not again on a
    // tab switch.
    LaunchedEffect(Unit) { model?.onAppear() }

    // Restarts on each tab change, and the flag it writes is re-created as false then as well.
    // Once the list has moved off its very top, the new tab's flag becomes true and stays true.
    LaunchedEffect(listState, currentTab) {
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (firstIndex, firstOffset) ->
                if (firstIndex > 0 || firstOffset > 0) userScrolledRef.value = true
            }
    }

    // 底部哨兵：last index >= (total - 2) 触发 loadMore
    LaunchedEffect(listState, currentTab, currentTabState.hasMore, currentTabState.loadingMore, currentTabState.loading) {
        // hasMore, loadingMore and loading are effect keys because the collect block reads
        // currentTabState from this composition. Restarting the effect gives it fresh values.
        // snapshotFlow only emits when the (total, lastIdx) pair changes.
        snapshotFlow {
            val li = listState.layoutInfo
            val total = li.totalItemsCount
            // When no item is visible the index is -1, which never meets the threshold while total
            // is positive.
            val lastIdx = li.visibleItemsInfo.lastOrNull()?.index ?: -1
            total to lastIdx
        }.collect { (total, lastIdx) ->
            if (total <= 0) return@collect
            // Total counts the leading spacer, and any footer item, along with the rows. With 20
            // rows, hasMore true and no footer, total is 21, so loadMore fires once index 19 (the
            // 19th row) is visible. The busy flags stop a second call while a page is in flight.
            if (lastIdx >= total - 2 &&
                userScrolledRef.value &&
                currentTabState.hasMore &&
                !currentTabState.loadingMore &&
                !currentTabState.loading
            ) {
                model?.loadMore()
            }
        }
    }

    // The top bar and the content share the page background, so the bar blends into the list.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "交子明细",
                onBack = onNavigateBack,
                containerColor = DetailsPageBgDark,
                contentColor = DetailsTextPrimary
            )
        },
        containerColor = DetailsPageBgDark
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
        ) {
            // The order of this list must match the index mapping below: 0 is FREEZE and 1 is
            // USAGE, for both the selected index and the tab callback.
            NcContentTabs(
                tabs = listOf(
                    NcContentTabItem(JiaoziStatementTab.FREEZE.title),
                    NcContentTabItem(JiaoziStatementTab.USAGE.title)
                ),
                selectedIndex = if (uiState.selectedTab == JiaoziStatementTab.FREEZE) 0 else 1,
                onTabSelected = { index ->
                    model?.switchTab(
                        if (index == 0) JiaoziStatementTab.FREEZE else JiaoziStatementTab.USAGE
                    )
                },
                scrollable = false,
                activeColor = DetailsTextPrimary,
                metaColor = DetailsTextSecondary,
                horizontalPadding = 0.dp,
                tabSpacing = 10.dp,
            )

            // The full-screen spinner appears only while loading with no rows. A reload with rows
            // already present keeps the list on screen.
            when {
                currentTabState.loading && currentTabState.statements.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Color.White)
                    }
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // This zero-height item sits at index 0, so statement rows start at index
                        // 1. The bottom-sentinel arithmetic counts it in totalItemsCount.
                        item { Spacer(modifier = Modifier.height(0.dp)) }

                        // LazyColumn rejects duplicate keys, so statementId values must be unique
                        // within a tab. Rows without an id get a key built from their index, trade
                        // time and amount.
                        itemsIndexed(
                            items = currentTabState.statements,
                            key = { index, row -> row.statementId ?: "detail-$index-${row.tradeTime}-${row.amount}" }
                        ) { _, row ->
                            JiaoziDetailsStatementRow(item = row)
                        }

                        when {
                            // At most one footer is shown. A page load in progress takes
                            // precedence, then the end marker (no more pages, non-empty list),
                            // then the empty message.
                            currentTabState.loadingMore -> {
                                item { Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(modifier = Modifier.size(20.dp)) } }
                            }
                            !currentTabState.hasMore && currentTabState.statements.isNotEmpty() -> {
                                item { Text(text = "——"); }
                            }
                            // Only reached when loading is false. An empty list while loading is
                            // already covered by the full-screen spinner branch.
                            !currentTabState.loading && currentTabState.statements.isEmpty() -> {
                                item { Box(modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp), contentAlignment = Alignment.Center) { Text(text = "暂无记录", color = Color(0xFFAAAAAA)) } }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun JiaoziDetailsStatementRow(item: JiaoziStatementItem) {
    // The remark is derived from the chosen title so that the same text is not shown twice.
    val title = buildStatementTitle(item.summary, item.remark)
    val remark = buildStatementRemark(item.remark, title)
    val amount = runCatching { (item.amount?.toDouble() ?: 0.0).toInt() }.getOrElse { 0 }
    // Only positive amounts get an explicit "+". Negative values keep their own minus sign, and
    // zero shows as "0".
    val amountText = "${if (amount > 0) "+" else ""}$amount"

    // 按标题关键字选择图标
    val icon = when {
        // The first matching branch wins, so a title containing both 食堂 and 咖啡 gets the Restaurant
        // icon. Titles with no listed keyword fall through to Storefront.
        title.contains("食堂") || title.contains("饭") -> Icons.Outlined.Restaurant
        title.contains("图书馆") || title.contains("自习") -> Icons.Outlined.Book
        title.contains("咖啡") || title.contains("奶茶") -> Icons.Outlined.Coffee
        title.contains("体育") || title.contains("健身") -> Icons.Outlined.FitnessCenter
        title.contains("小吃") || title.contains("外卖") -> Icons.Outlined.Fastfood
        else -> Icons.Outlined.Storefront
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = DetailsCardBgDark
        )
    ) {
        // The weighted inner Row takes all width left over after the amount. This keeps the amount
        // pinned to the end even with a long title.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The corner radius of 22dp exceeds half of the 36dp size, so the icon background
                // renders as a circle.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(Color(0xFF2A2A35)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.White
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column {
                    Text(text = title, color = DetailsTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    if (remark != null) {
                        Spacer(modifier = Modifier.size(2.dp))
                        Text(text = remark, color = DetailsTextSecondary, fontSize = 10.sp)
                    }
                    Spacer(modifier = Modifier.size(4.dp))
                    // A missing trade time is passed on as an empty string, and
                    // formatStatementTradeTime decides what to show for it.
                    Text(text = formatStatementTradeTime(item.tradeTime ?: ""), color = DetailsTextSecondary, fontSize = 10.sp)
                }
            }
            // The amount stays on one line and is clipped rather than wrapped. Its 36dp minimum
            // width keeps short values aligned at the end.
            Text(
                text = amountText,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .widthIn(min = 36.dp),
                color = DetailsTextPrimary, 
                fontSize = 16.sp, 
                fontWeight = FontWeight.Bold,
                textAlign = androidx.compose.ui.text.style.TextAlign.End,
                overflow = androidx.compose.ui.text.style.TextOverflow.Clip,
                maxLines = 1
            )
        }
    }
}

/**
 * 主标题：优先使用 summary，回退到 remark，再回退到默认文案
 */
private fun buildStatementTitle(summary: String?, remark: String?): String {
    // Blank text counts as missing. With summary "  " and remark "食堂", the title becomes "食堂".
    // With both blank or null, the title is the default "交易记录".
    val summaryText = summary?.takeIf { it.isNotBlank() }
    if (summaryText != null) return summaryText
    val remarkText = remark?.takeIf { it.isNotBlank() }
    if (remarkText != null) return remarkText
    return "交易记录"
}

/**
 * 备注：非空白且与主标题不同时才展示
 */
private fun buildStatementRemark(remark: String?, title: String): String? {
    val remarkText = remark?.takeIf { it.isNotBlank() }
    // When the title already came from the remark, the two are equal and null is returned. For
    // example, summary null and remark "A" give title "A" and no remark line.
    if (remarkText != null && remarkText != title) return remarkText
    return null
}
