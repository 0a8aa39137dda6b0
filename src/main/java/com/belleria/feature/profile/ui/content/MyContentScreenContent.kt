/*
 * Renders the body of the my-content screen as a function object that takes padding: a row of tabs
 * on top, and below it either a centered spinner or a pull-to-refresh box around MyContentPage.
 * Every state holder and callback comes in through the constructor. They are passed on as they
 * are: the pager state, one list state and one grid state per tab kind, and the holder of the
 * draft pending deletion. The selected index comes from the caller. A tap goes back out only as a
 * MyContentTabKind through onSelectTab.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.theme.NcColors

/**
 * Implements the composable function type taking PaddingValues, so an instance can be passed
 * wherever such a content lambda is expected and is called through invoke.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class MyContentScreenContent(
    private val tabs: List<Pair<MyContentTabKind, String>>,
    private val selectedTabIndex: Int,
    private val onSelectTab: (MyContentTabKind) -> Unit,
    private val state: MyContentUiState,
    private val onRefresh: () -> Unit,
    private val pullRefreshState: PullToRefreshState,
    private val tabCount: (MyContentTabKind) -> String,
    private val pagerState: PagerState,
    private val draftListRow: (@Composable (signal: SenseNetSignalDto, onRead: () -> Unit, onEdit: () -> Unit) -> Unit)?,
    private val signalListRow: (@Composable (
        signal: SenseNetSignalDto,
        mediaUrls: List<String>,
        onClick: () -> Unit,
        onAnnounce: () -> Unit,
    ) -> Unit)?,
    private val draftListState: LazyListState,
    private val onDraftClick: (String) -> Unit,
    private val draftGridState: LazyGridState,
    private val publishedGridState: LazyGridState,
    private val pendingGridState: LazyGridState,
    private val rejectedGridState: LazyGridState,
    private val publishedListState: LazyListState,
    private val pendingListState: LazyListState,
    private val rejectedListState: LazyListState,
    private val onSignalClick: (signalId: String, mediaUrls: List<String>, isList: Boolean) -> Unit,
    private val pendingDeleteDraftId: MutableState<String?>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The padding is applied to the whole column, so both the tab row and the page sit inside
        // the insets the caller hands in.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Built on every composition, in the order of tabs, so tab row index i always refers
            // to tabs[i]; each count string comes from tabCount for that kind.
            val tabItems = tabs.map { (kind, label) -> NcContentTabItem(title = label, count = tabCount(kind)) }

            // Maps a tapped index back to its kind. With tabs = [Published, Draft], index 1 calls
            // onSelectTab(Draft), while index 5 makes getOrNull return null and nothing is called.
            // The lambda is rebuilt only when tabs or onSelectTab change.
            val onTabSelected = remember(tabs, onSelectTab) { { index: Int -> tabs.getOrNull(index)?.first?.let(onSelectTab); Unit } }
            // Tabs are fixed in width (not scrollable), with no side padding and a height of 40dp.
            NcContentTabs(
                tabs = tabItems,
                selectedIndex = selectedTabIndex,
                onTabSelected = onTabSelected,
                scrollable = false,
                horizontalPadding = 0.dp,
                tabHeight = 40.dp,
            )

            // The spinner appears only when all three conditions hold. With isLoading true,
            // memberId set and no error, the else branch runs and the page is shown even while
            // loading.
            when {
                // First load, before the member is known and without an error to show
                state.isLoading && state.memberId == null && state.errorMessage == null -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = NcColors.messagePrimary)
                    }
                }
                else -> {
                    // The refresh indicator follows state.isRefreshing rather than isLoading; a
                    // pull calls onRefresh.
                    PullToRefreshBox(
                        isRefreshing = state.isRefreshing,
                        onRefresh = onRefresh,
                        modifier = Modifier.fillMaxSize(),
                        state = pullRefreshState,
                    ) {
                        // Gets the same tabs list as the tab row and the shared pagerState, plus
                        // onRefresh again, alongside the per-tab scroll states.
                        MyContentPage(
                            pagerState = pagerState,
                            tabs = tabs,
                            state = state,
                            draftListRow = draftListRow,
                            signalListRow = signalListRow,
                            draftListState = draftListState,
                            onDraftClick = onDraftClick,
                            draftGridState = draftGridState,
                            publishedGridState = publishedGridState,
                            pendingGridState = pendingGridState,
                            rejectedGridState = rejectedGridState,
                            publishedListState = publishedListState,
                            pendingListState = pendingListState,
                            rejectedListState = rejectedListState,
                            onRefresh = onRefresh,
                            onSignalClick = onSignalClick,
                            pendingDeleteDraftId = pendingDeleteDraftId,
                        )
                    }
                }
            }
        }
    }

}
