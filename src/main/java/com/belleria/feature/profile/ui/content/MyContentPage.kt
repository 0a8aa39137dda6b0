/*
 * Shows the profile content tabs as a full-size horizontal pager and hands each page to
 * MyContentPagerPage. Every input is forwarded unchanged, so this composable holds no state of its
 * own. These inputs are the UI state, the optional row slots, the per-tab list and grid scroll
 * states, and the click, refresh and delete callbacks. Top alignment pins shorter pages to the top
 * rather than the pager's default vertical centring.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.belleria.core.network.api.SenseNetSignalDto

import kotlin.Pair

/**
 * The caller creates every list and grid scroll state and passes it in, so scroll positions are
 * owned outside the pager. The delete request in pendingDeleteDraftId is shared the same way, so a
 * delete from any page reaches the caller.
 */
@Composable
internal fun BoxScope.MyContentPage(
    pagerState: PagerState,
    tabs: List<Pair<MyContentTabKind, String>>,
    state: MyContentUiState,
    draftListRow: (@Composable (SenseNetSignalDto, () -> Unit, () -> Unit) -> Unit)?,
    signalListRow: (@Composable (SenseNetSignalDto, List<String>, () -> Unit, () -> Unit) -> Unit)?,
    draftListState: LazyListState,
    onDraftClick: (String) -> Unit,
    draftGridState: LazyGridState,
    publishedGridState: LazyGridState,
    pendingGridState: LazyGridState,
    rejectedGridState: LazyGridState,
    publishedListState: LazyListState,
    pendingListState: LazyListState,
    rejectedListState: LazyListState,
    onRefresh: () -> Unit,
    onSignalClick: (String, List<String>, Boolean) -> Unit,
    pendingDeleteDraftId: MutableState<String?>,
) {
    // The page index goes through to MyContentPagerPage unchanged, along with tabs. The number
    // of pages comes from pagerState.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.Top,
    ) { page ->
        MyContentPagerPage(
            page = page,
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
