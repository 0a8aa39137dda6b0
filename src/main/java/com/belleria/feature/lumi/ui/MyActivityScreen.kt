/*
 * Shows the user's own activities in two tabs backed by one view-model state. The local tab state
 * picks which list, hasMore flag and loading flag are read. A view-model event stream drives
 * prompts and navigation to edit or relaunch. Scroll position feeds a derived end-of-list flag
 * that asks the view model for the current tab's next page. Row menus write into three dialog
 * states hoisted here. The screen-level dialogs read those states, and confirming calls the view
 * model and clears them.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 我的活动：我发起的 / 已报名两个列表，分页加载；卡片菜单提供编辑、重新发起、取消、退款等操作。
 */
@Composable
fun MyActivityScreen(
    viewModel: MyActivityViewModel,
    onNavigateBack: () -> Unit,
    onOpenActivity: (String) -> Unit,
    onEditActivity: (String) -> Unit,
    onRelaunchActivity: (String) -> Unit,
) {
    // The holder is kept alongside the delegated value because MyActivityContent receives the
    // State object itself.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // The tab lives in plain remember, not in the view model, so it starts at Created again
    // whenever this screen re-enters composition.
    val activeTabState = remember { mutableStateOf(MyActivityTab.Created) }
    // One id for the whole list means at most one card menu is open. A row's menu is expanded only
    // when this equals its activityID, and null closes every menu.
    val expandedMenuActivityId = remember { mutableStateOf<String?>(null) }
    // A non-null value shows the cancel-signup confirmation. The refund dialog instead needs
    // applyRefundConfirmDetail set and takes applyRefundBreakdown as its content.
    val pendingCancelRefundBreakdown = remember { mutableStateOf<GoPlayCancelRefundBreakdown?>(null) }
    val applyRefundBreakdown = remember { mutableStateOf<GoPlayCancelRefundBreakdown?>(null) }
    val applyRefundConfirmDetail = remember { mutableStateOf<GoPlayActivityDetailDto?>(null) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val created = activeTabState.value == MyActivityTab.Created
    // The three values switch together, so on the Joined tab the items, hasMore and isLoadingMore
    // all come from the joined fields, and the paging effect below acts on the visible tab only.
    val items = if (created) uiState.createdActivities else uiState.joinedActivities
    val hasMore = if (created) uiState.createdHasMore else uiState.joinedHasMore
    val isLoadingMore = if (created) uiState.createdLoadingMore else uiState.joinedLoadingMore

    // Keyed on the view model, so collection starts once and restarts only if a different view
    // model is passed in.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is MyActivityEvent.Toast -> NcWeakPrompt.show(event.message)
                is MyActivityEvent.OpenEditActivity -> onEditActivity(event.activityId)
                is MyActivityEvent.OpenRelaunchActivity -> onRelaunchActivity(event.activityId)
            }
        }
    }
    // Asks for the next page once the last row of the current tab comes into view.
    val reachedEnd by remember {
        derivedStateOf {
            // With 20 rows and row 19 visible, 19 >= 20 - 1 gives true. With nothing visible, last
            // is -1 and the first check returns false, so an empty list never asks for a page.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= listState.layoutInfo.totalItemsCount - 1
        }
    }
    // items.size is a key, so when a page arrives while the end is still on screen the effect runs
    // again and can request the next one. The tab key makes a tab switch re-check at once.
    LaunchedEffect(reachedEnd, activeTabState.value, hasMore, items.size) {
        if (reachedEnd && hasMore && !isLoadingMore) viewModel.loadMore(activeTabState.value)
    }

    Scaffold(
        topBar = { NcTopBar(title = "我的活动", onBack = onNavigateBack) },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        MyActivityContent(
            innerPadding = innerPadding,
            activeTabState = activeTabState,
            items = items,
            viewModel = viewModel,
            listState = listState,
            onOpenActivity = onOpenActivity,
            expandedMenuActivityId = expandedMenuActivityId,
            uiStateHolder = uiStateHolder,
            scope = scope,
            isLoadingMore = isLoadingMore,
            hasMore = hasMore,
            pendingCancelRefundBreakdown = pendingCancelRefundBreakdown,
            applyRefundBreakdown = applyRefundBreakdown,
            applyRefundConfirmDetail = applyRefundConfirmDetail,
        )
    }

    // Confirm reads the breakdown's activityId before clearing it, so swapping these two lines
    // would cancel nothing. submitting is true while any activity action is running, not only this
    // one.
    GoPlayCancelRefundConfirmHost(
        breakdown = pendingCancelRefundBreakdown.value,
        submitting = uiState.actionInProgressActivityId != null,
        onDismiss = { pendingCancelRefundBreakdown.value = null },
        onConfirm = {
            pendingCancelRefundBreakdown.value?.let { viewModel.cancelApplyActivity(it.activityId) }
            pendingCancelRefundBreakdown.value = null
        },
    )
    // Both dismiss and confirm clear the detail and the breakdown together, so a later refund
    // request starts from empty states.
    applyRefundConfirmDetail.value?.let { detail ->
        GoPlayApplyRefundConfirmDialog(
            submitting = uiState.actionInProgressActivityId != null,
            onDismiss = {
                applyRefundConfirmDetail.value = null
                applyRefundBreakdown.value = null
            },
            onConfirm = {
                viewModel.applyRefundActivity(detail.activityID)
                applyRefundConfirmDetail.value = null
                applyRefundBreakdown.value = null
            },
            breakdown = applyRefundBreakdown.value,
        )
    }
}

/** 列表单行：活动卡片与操作菜单。 */
@Composable
internal fun ActivityListRow(
    item: GoPlayActivityItemDto,
    tab: MyActivityTab,
    onOpenActivity: (String) -> Unit,
    expandedMenuActivityId: MutableState<String?>,
    uiState: MyActivityUiState,
    viewModel: MyActivityViewModel,
    scope: CoroutineScope,
    pendingCancelRefundBreakdown: MutableState<GoPlayCancelRefundBreakdown?>,
    applyRefundBreakdown: MutableState<GoPlayCancelRefundBreakdown?>,
    applyRefundConfirmDetail: MutableState<GoPlayActivityDetailDto?>,
) {
    val id = item.activityID
    // busy matches only the row whose action is in progress, and it disables that row's menu
    // button.
    val busy = uiState.actionInProgressActivityId == id
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onOpenActivity(id) },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(item.name, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                item.startTime?.let { Text(it, fontSize = 12.sp, color = Color(0xFF64748B)) }
                item.geoName?.let { Text(it, fontSize = 12.sp, color = Color(0xFF64748B)) }
            }
            Box {
                // Setting this row's id closes any menu open on another row.
                TextButton(onClick = { expandedMenuActivityId.value = id }, enabled = !busy) { Text("···") }
                DropdownMenu(
                    expanded = expandedMenuActivityId.value == id,
                    onDismissRequest = { expandedMenuActivityId.value = null },
                ) {
                    // Each action is a label paired with its block, which the loop at the end
                    // turns into menu items.
                    fun action(label: String, block: () -> Unit) = label to block
                    // The Created tab always has four entries. The third depends on the status:
                    // "CANCEL" gives 上线, any other status gives 取消活动.
                    val actions = if (tab == MyActivityTab.Created) {
                        listOf(
                            action("编辑") { viewModel.editActivity(id) },
                            action("再次发起") { viewModel.relaunchActivity(id) },
                            if (item.activityStatus == "CANCEL") {
                                // Here the block is an OnlineActivityAction built from the view
                                // model, the item and the menu state, not a lambda.
                                action("上线", OnlineActivityAction(viewModel, item, expandedMenuActivityId))
                            } else {
                                action("取消活动") { viewModel.offlineActivity(id) }
                            },
                            action("删除") { viewModel.deleteActivity(id) },
                        )
                    } else {
                        listOf(
                            action("取消报名") {
                                // The detail is fetched in the screen's coroutine scope. A null
                                // detail ends quietly and no dialog opens. This path builds the
                                // breakdown with false, while the refund path passes true.
                                scope.launch {
                                    val detail = viewModel.fetchActivityDetailForJoinedMenu(id) ?: return@launch
                                    pendingCancelRefundBreakdown.value = viewModel.buildCancelRefundBreakdown(detail, false)
                                }
                            },
                            action("申请退款") {
                                scope.launch {
                                    val detail = viewModel.fetchActivityDetailForJoinedMenu(id) ?: return@launch
                                    applyRefundBreakdown.value = viewModel.buildCancelRefundBreakdown(detail, true)
                                    // The breakdown is set first, so it is already in place when
                                    // the detail makes the refund dialog appear.
                                    applyRefundConfirmDetail.value = detail
                                }
                            },
                            action("删除") { viewModel.hideJoinedActivity(id) },
                        )
                    }
                    // Each item closes the menu before running its block, so the menu is gone even
                    // while a launched fetch is still pending.
                    actions.forEach { (label, block) ->
                        DropdownMenuItem(
                            text = { Text(label) },
                            onClick = {
                                expandedMenuActivityId.value = null
                                block()
                            },
                        )
                    }
                }
            }
        }
    }
}

/** 空列表：提示文案与重试。 */
@Composable
internal fun EmptyMyActivityState(tab: MyActivityTab, message: String?, onRetry: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A non-null message replaces the tab's default empty text.
            Text(message ?: if (tab == MyActivityTab.Created) "还没有发起过活动" else "还没有报名的活动", color = Color(0xFF64748B))
            TextButton(onClick = onRetry) { Text("刷新") }
        }
    }
}

/** 分页底部：加载中或还有更多。 */
@Composable
internal fun PaginationFooter(isLoadingMore: Boolean, hasMore: Boolean) {
    Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        // Loading wins over hasMore. When both are false, the padded box stays but shows nothing.
        if (isLoadingMore) CircularProgressIndicator() else if (hasMore) Text("上拉加载更多", fontSize = 12.sp, color = Color(0xFF94A3B8))
    }
}
