/*
 * Renders one page of the profile's my-content pager, choosing the tab kind from the page index
 * and drawing that tab's items. Drafts come from state.drafts and are shown as a vertical list
 * when the caller supplies a row composable, or as a two-column grid when it supplies none. The
 * other tabs take their item list, paging flags and scroll state from the tab kind. They show a
 * spinner during a first load with no items, an empty placeholder (with retry when an error
 * applies), or the items with a footer while more pages load. Scroll states are passed in per tab,
 * so each tab keeps its own position as the pager moves between pages.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import com.belleria.feature.profile.ui.components.ProfileSignalCard

/**
 * Draws the page for index page; the draft long-press only stores an id in pendingDeleteDraftId,
 * and whoever holds that state decides what to do with it.
 */
@Composable
internal fun PagerScope.MyContentPagerPage(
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
    page: Int,
) {
    // A page index outside tabs falls back to Published; for example, with three tabs, page 5
    // shows the Published content.
    val kind = tabs.getOrNull(page)?.first ?: MyContentTabKind.Published
            when (kind) {
                MyContentTabKind.Draft -> {
                    if (state.drafts.isEmpty()) {
                        NcEmpty(modifier = Modifier.fillMaxSize(), title = "暂无草稿")
                    } else {
                        val draftItems = state.drafts
                        val draftRow = draftListRow
                        val signalRow = signalListRow
                        // The list layout is used if either row composable is given; the grid is
                        // used only when both are null.
                        if (draftRow != null || signalRow != null) {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = draftListState,
                                contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 32.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                // Items are keyed by draftId, so each draft id must be unique in
                                // the list, because Compose lazy layouts reject duplicate keys.
                                items(
                                    count = draftItems.size,
                                    key = { draftItems[it].draftId },
                                ) { i ->
                                    val d = draftItems[i]
                                    // Converting the draft to a SenseNetSignalDto lets the same
                                    // row composables that show published signals render it.
                                    val dto = d.toSignalPreview()
                                    val onClick = { onDraftClick(d.draftId) }
                                    val onLongPress = { pendingDeleteDraftId.value = d.draftId }
                                    // draftRow takes precedence; signalRow is only the fallback
                                    // when no draft-specific row is supplied.
                                    if (draftRow != null) {
                                        draftRow(
                                            dto,
                                            onClick,
                                            onLongPress,
                                        )
                                    } else if (signalRow != null) {
                                        // Drafts have no browse sequence, so the signal row gets
                                        // an empty id list.
                                        signalRow(
                                            dto,
                                            emptyList(),
                                            onClick,
                                            onLongPress,
                                        )
                                    }
                                }
                            }
                        } else {
                            // In the grid layout, draft cards get only a click handler, so a long
                            // press there does not mark the draft for deletion.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier.fillMaxSize(),
                                state = draftGridState,
                                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 32.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                items(
                                    count = draftItems.size,
                                    key = { draftItems[it].draftId },
                                ) { i ->
                                    val d = draftItems[i]
                                    MyContentDraftGridItem(
                                        draft = d,
                                        onClick = { onDraftClick(d.draftId) },
                                    )
                                }
                            }
                        }
                    }
                }
                else -> {
                    // The outer when already handles Draft, so the Draft arms here do not run;
                    // they keep each when exhaustive.
                    val list = when (kind) {
                        MyContentTabKind.Published -> state.publishedItems
                        MyContentTabKind.Pending -> state.pendingItems
                        MyContentTabKind.Rejected -> state.rejectedItems
                        MyContentTabKind.Draft -> emptyList()
                    }
                    val listState = when (kind) {
                        MyContentTabKind.Published -> state.published
                        MyContentTabKind.Pending -> state.pending
                        MyContentTabKind.Rejected -> state.rejected
                        MyContentTabKind.Draft -> state.published
                    }
                    val gridState = when (kind) {
                        MyContentTabKind.Published -> publishedGridState
                        MyContentTabKind.Pending -> pendingGridState
                        MyContentTabKind.Rejected -> rejectedGridState
                        MyContentTabKind.Draft -> publishedGridState
                    }
                    val listRowState = when (kind) {
                        MyContentTabKind.Published -> publishedListState
                        MyContentTabKind.Pending -> pendingListState
                        MyContentTabKind.Rejected -> rejectedListState
                        MyContentTabKind.Draft -> draftListState
                    }
                    // Null and blank ids are dropped, so positions in signalIds need not match
                    // positions in list; for example, ids [a, null, c] give ["a", "c"].
                    val signalIds = list.mapNotNull { it.signalId?.takeIf(String::isNotBlank) }
                    // The spinner appears only while the list is still empty; items already loaded
                    // stay visible during a reload.
                    if (list.isEmpty() && listState.loadingInitial) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(32.dp),
                                color = NcColors.messagePrimary,
                                strokeWidth = 2.dp,
                            )
                        }
                    } else if (list.isEmpty()) {
                        val err = state.errorMessage
                        // The error and retry are shown only on the selected tab and only with a
                        // member id, so neighbouring pages the pager composes show the plain empty
                        // state.
                        if (err != null && kind == state.selectedTab && state.memberId != null) {
                            NcEmpty(
                                modifier = Modifier.fillMaxSize(),
                                title = "暂无内容",
                                message = err,
                                actionLabel = "重试",
                                onAction = onRefresh,
                            )
                        } else {
                            NcEmpty(modifier = Modifier.fillMaxSize(), title = "暂无内容")
                        }
                    } else {
                        val signalRow = signalListRow
                        if (signalRow != null) {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = listRowState,
                                contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 32.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                // Items without a usable id fall back to their index as the key;
                                // for example, an id-less item at position 3 gets key 3, and an
                                // Int key cannot clash with a String id.
                                items(
                                    count = list.size,
                                    key = { list[it].signalId?.takeIf(String::isNotBlank) ?: it },
                                ) { i ->
                                    MyContentSignalListItem(
                                        index = i,
                                        signalIds = signalIds,
                                        signalRow = signalRow,
                                        list = list,
                                        onSignalClick = onSignalClick,
                                        kind = kind,
                                    )
                                }
                                // The loading footer is added only for the selected tab, so other
                                // composed pages show no spinner for a load that is not theirs.
                                if (kind == state.selectedTab && listState.loadingMore) {
                                    item { MyContentLoadingFooter() }
                                }
                            }
                        } else {
                            // This grid branch uses the per-tab grid state, while the list branch
                            // above uses the per-tab list state; each tab therefore keeps separate
                            // positions for the two layouts.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier.fillMaxSize(),
                                state = gridState,
                                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 32.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                items(
                                    count = list.size,
                                    key = { list[it].signalId?.takeIf(String::isNotBlank) ?: it },
                                ) { i ->
                                    MyContentSignalGridItem(
                                        index = i,
                                        signalIds = signalIds,
                                        list = list,
                                        onSignalClick = onSignalClick,
                                        kind = kind,
                                    )
                                }
                                // The grid footer follows the same selected-tab and loadingMore
                                // rule as the list footer.
                                if (kind == state.selectedTab && listState.loadingMore) {
                                    // Footer spans both grid columns
                                    item(span = { GridItemSpan(2) }) {
                                        MyContentLoadingFooter()
                                    }
                                }
                            }
                        }
                    }
                }
            }
}

@Composable
private fun LazyGridItemScope.MyContentDraftGridItem(draft: MyContentDraftRow, onClick: () -> Unit) {
    // Three dp on each side of the card adds to the grid's 6 dp horizontal spacing.
    ProfileSignalCard(signal = draft.toSignalPreview(), onClick = onClick, modifier = Modifier.padding(horizontal = 3.dp))
}

/** 列表布局的一行：有 signalRow 时交给它，否则画默认卡片；驳回 Tab 下附驳回原因。 */
@Composable
private fun MyContentSignalListItem(
    index: Int,
    signalIds: List<String>,
    signalRow: (@Composable (SenseNetSignalDto, List<String>, () -> Unit, () -> Unit) -> Unit)?,
    list: List<SenseNetSignalDto>,
    onSignalClick: (String, List<String>, Boolean) -> Unit,
    kind: MyContentTabKind,
) {
    // index comes from the lazy items block, so it always lies within list.
    val dto = list[index]
    // A missing id is passed as an empty string; the whole id list goes along as the sequence to
    // browse, with false as the third argument.
    val onClick = { onSignalClick(dto.signalId.orEmpty(), signalIds, false) }
    if (signalRow != null) {
        // The long-press slot gets a no-op, so long-pressing a non-draft row does nothing.
        signalRow(dto, signalIds, onClick, {})
    } else {
        ProfileSignalCard(signal = dto, onClick = onClick)
    }
    // The reason is trimmed first, so a reason made only of whitespace shows no banner.
    val reason = dto.rejectReason?.trim().orEmpty()
    // The banner is emitted right after the card in the same lazy item, so it scrolls together
    // with that card.
    if (kind == MyContentTabKind.Rejected && reason.isNotEmpty()) {
        MyContentRejectReasonBanner(reason = reason)
    }
}

@Composable
private fun LazyGridItemScope.MyContentSignalGridItem(
    index: Int,
    signalIds: List<String>,
    list: List<SenseNetSignalDto>,
    onSignalClick: (String, List<String>, Boolean) -> Unit,
    kind: MyContentTabKind,
) {
    // Grid cells hand the item, its tab kind and the browse ids to MyContentSignalItem instead of
    // using a caller-supplied row.
    MyContentSignalItem(dto = list[index], pageKind = kind, onSignalClick = onSignalClick, signalBrowseIds = signalIds)
}

@Composable
private fun MyContentLoadingFooter() {
    // The footer fills the row width so its spinner is centred under the content, with 16 dp of
    // space above and below.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
        // This spinner is smaller (20 dp) than the 32 dp spinner used for a first load, and it
        // uses the secondary text colour.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = NcColors.textSecondary)
    }
}
