/*
 * Draws the explore circle list body. It has an optional gradient backdrop, an optional tag filter
 * row, and a pull-to-refresh area that holds either the activity card list or the circle card
 * grid, plus an optional bottom action button. Every shown value is read from the UI state holder
 * during composition. Each user action goes either to the view model or to a click callback given
 * to the constructor. The activity-tab flag picks the refreshing flag, the refresh call, the list
 * shown and the button's label and click handler, so both tabs share one layout. Scrolling inside
 * the refresh area passes through the given nested scroll connection.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Dp

import com.belleria.app.ui.signalpublish.WatchFeedCreatePostButtonSpecs
import com.belleria.core.ui.theme.NcColors

/**
 * The configuration is fixed in constructor fields and composed through invoke. Because invoke
 * reads uiStateDelegate.value during composition, the content recomposes when that state changes.
 */
internal class ExploreCircleListChromeContent(
    private val showTopBar: Boolean,
    private val contentTopPadding: Dp,
    private val useHostBottomAction: Boolean,
    private val reserveBottomActionInset: Boolean,
    private val isActivityTab: Boolean,
    private val onPublishActivityClick: () -> Unit,
    private val onCreateCircleClick: () -> Unit,
    private val showTagFilter: Boolean,
    private val viewModel: ExploreCircleListViewModel,
    private val chromeNestedScrollConnection: NestedScrollConnection,
    private val uiStateDelegate: State<ExploreCircleListUiState>,
    private val onActivityClick: (String) -> Unit,
    private val activityListState: LazyListState,
    private val listBottomPadding: Dp,
    private val gridState: LazyGridState,
    private val onCircleClick: (tag: String, circleId: String) -> Unit,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(padding: PaddingValues) {
          // The padding comes from the caller. The gradient is added only when the top bar is
          // shown; otherwise the bare Modifier adds nothing to the chain.
          Box(
              modifier = Modifier
                  .fillMaxSize()
                  .padding(padding)
                  .then(
                      if (showTopBar) {
                        Modifier.background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    NcColors.visionHostGradientTop,
                                    NcColors.socialPrimary50,
                                    NcColors.visionHostPageBg,
                                ),
                            ),
                        )
                      } else {
                        Modifier
                      },
                  ),
          ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = contentTopPadding),
            ) {
              // The row only renders tag options, selection, loading and error. Selecting a tag
              // and retrying both go straight to the view model.
              if (showTagFilter) {
                TagFilterRow(
                    tagOptions = uiStateDelegate.value.tagOptions,
                    selectedTag = uiStateDelegate.value.selectedTag,
                    loading = uiStateDelegate.value.loadingTags,
                    tagOptionsError = uiStateDelegate.value.tagOptionsError,
                    onTagSelected = ExploreCircleListChromeContent@{
                      viewModel.selectTag(it)
                    },
                    onRetry = ExploreCircleListChromeContent@{
                      viewModel.retryLoadTagOptions()
                    },
                )
              }
              // The activity tab also shows the indicator while its first page loads.
              val refreshing = if (isActivityTab) {
                uiStateDelegate.value.activityRefreshing ||
                    uiStateDelegate.value.activityLoadingInitial
              } else {
                uiStateDelegate.value.refreshing
              }
              // The indicator follows the tab-specific refreshing value computed above. Nested
              // scroll is attached here, so the connection sees the scrolls of both the list and
              // the grid.
              PullToRefreshBox(
                  isRefreshing = refreshing,
                  onRefresh = ExploreCircleListChromeContent@{
                    // Refresh is routed by tab, so pulling on the activity tab calls
                    // refreshActivity and never refresh, and the reverse holds on the circle tab.
                    if (isActivityTab) viewModel.refreshActivity() else viewModel.refresh()
                  },
                  modifier = Modifier
                      .fillMaxSize()
                      .nestedScroll(chromeNestedScrollConnection),
              ) {
                if (isActivityTab) {
                  ExploreActivityCardList(
                      uiState = uiStateDelegate.value,
                      onActivityClick = onActivityClick,
                      onRetry = ExploreCircleListChromeContent@{
                        // Retry calls ensureActivityLoaded, the same call the tab-load effect
                        // makes, not refreshActivity.
                        viewModel.ensureActivityLoaded()
                      },
                      listState = activityListState,
                      contentPadding = PaddingValues(bottom = listBottomPadding),
                  )
                } else {
                  // A non-null selected tag marks the grid as filtered. More pages are requested
                  // through loadMoreCircles, and loadingMore, hasMore and errorMessage are passed
                  // through unchanged. Both branches use listBottomPadding as bottom content
                  // padding.
                  ExploreCircleCardGrid(
                      gridState = gridState,
                      circles = uiStateDelegate.value.circles,
                      isFiltered = uiStateDelegate.value.selectedTag != null,
                      onCircleClick = ExploreCircleListChromeContent@{ tag, circleId ->
                        onCircleClick(tag, circleId)
                      },
                      onLoadMore = ExploreCircleListChromeContent@{
                        viewModel.loadMoreCircles()
                      },
                      contentPadding = PaddingValues(bottom = listBottomPadding),
                      loadingMore = uiStateDelegate.value.loadingMore,
                      hasMore = uiStateDelegate.value.hasMore,
                      errorMessage = uiStateDelegate.value.errorMessage,
                  )
                }
              }
            }
            // Without a host-provided bottom action, the screen draws its own publish/create button.
            if (!useHostBottomAction && reserveBottomActionInset) {
              // For example, with useHostBottomAction false and reserveBottomActionInset true, the
              // activity tab gets the publish label wired to onPublishActivityClick. The circle
              // tab gets the create label wired to onCreateCircleClick.
              val buttonTitle = if (isActivityTab) "发布活动" else "创建圈子"
              ExploreCircleHostlessBottomActionButton(
                  label = buttonTitle,
                  onClick = if (isActivityTab) onPublishActivityClick else onCreateCircleClick,
                  modifier = Modifier
                      .align(Alignment.BottomCenter)
                      .navigationBarsPadding()
                      .padding(bottom = WatchFeedCreatePostButtonSpecs.BottomPaddingAboveMainTabBar),
              )
            }
          }
    }

}
