/*
 * Renders the "my activities" screen as a two-tab header with count badges above one body. The
 * body is a loading spinner, an empty or error state, or a paged lazy list of activity rows. Tab
 * choice is written back through activeTabState, so the caller owns the selected tab. The rows
 * come from the items parameter, not from uiState. The menu and refund-dialog MutableStates pass
 * unchanged to every row, so rows and the caller share them. The paging flags only decide whether
 * the list footer appears.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun MyActivityContent(
    innerPadding: PaddingValues,
    activeTabState: MutableState<MyActivityTab>,
    items: List<GoPlayActivityItemDto>,
    viewModel: MyActivityViewModel,
    listState: LazyListState,
    onOpenActivity: (String) -> Unit,
    expandedMenuActivityId: MutableState<String?>,
    uiStateHolder: State<MyActivityUiState>,
    scope: CoroutineScope,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    pendingCancelRefundBreakdown: MutableState<GoPlayCancelRefundBreakdown?>,
    applyRefundBreakdown: MutableState<GoPlayCancelRefundBreakdown?>,
    applyRefundConfirmDetail: MutableState<GoPlayActivityDetailDto?>,
) {
    // Delegating to the MutableState means assigning activeTab in onSelected updates the caller's
    // state and triggers recomposition.
    var activeTab by activeTabState
    val uiState by uiStateHolder

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
    ) {
        // Index 0 maps to Created and any other index to Joined, matching the selectedIndex
        // mapping below. Each badge is the tab's total count rendered as text.
        NcContentTabs(
            items = listOf(
                NcContentTabItem("我发起的", uiState.createdTotalCount.toString()),
                NcContentTabItem("已报名", uiState.joinedTotalCount.toString()),
            ),
            selectedIndex = if (activeTab == MyActivityTab.Created) 0 else 1,
            onSelected = { index ->
                activeTab = if (index == 0) MyActivityTab.Created else MyActivityTab.Joined
            },
            modifier = Modifier.padding(top = 0.dp).background(Color(0xFFF1F5F9)),
            horizontalPadding = 0.dp,
            scrollable = false,
        )

        // Branches are checked in order. The spinner shows only while loading with both lists
        // empty. For example, if isLoading is set, Created is empty and Joined holds 3, the
        // spinner is skipped and the items check decides what appears.
        when {
            uiState.isLoading && uiState.createdActivities.isEmpty() && uiState.joinedActivities.isEmpty() -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = NcColors.socialSky600)
                }
            }

            // An empty list covers both a real empty result and a failed load; errorMessage is
            // passed through so the empty state can show it, and retry reloads via the view model.
            items.isEmpty() -> {
                EmptyMyActivityState(
                    tab = activeTab,
                    message = uiState.errorMessage,
                    onRetry = viewModel::refresh,
                )
            }

            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = 28.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying rows by activityID keeps each row's state attached to its activity as
                    // pages append. Compose rejects duplicate keys, so items must not repeat an
                    // activityID.
                    items(
                        items = items,
                        key = { item -> item.activityID },
                    ) { item ->
                        ActivityListRow(
                            item = item,
                            tab = activeTab,
                            onOpenActivity = onOpenActivity,
                            expandedMenuActivityId = expandedMenuActivityId,
                            uiState = uiState,
                            viewModel = viewModel,
                            scope = scope,
                            pendingCancelRefundBreakdown = pendingCancelRefundBreakdown,
                            applyRefundBreakdown = applyRefundBreakdown,
                            applyRefundConfirmDetail = applyRefundConfirmDetail,
                        )
                    }
                    // Footer shown while paging is in progress or more pages remain
                    if (isLoadingMore || hasMore) {
                        // The key embeds the enum name, for example "pagination_footer_Created",
                        // so the footer gets a distinct key per tab.
                        item(key = "pagination_footer_${activeTab}") {
                            PaginationFooter(
                                isLoadingMore = isLoadingMore,
                                hasMore = hasMore,
                            )
                        }
                    }
                }
            }
        }
    }
}
