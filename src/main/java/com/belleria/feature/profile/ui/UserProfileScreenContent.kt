/*
 * Renders the body inside the profile screen's pull-to-refresh box, either as a waterfall feed of
 * signals or as a two-column lazy grid whose rows depend on the current tab. The class is a
 * function object that the box invokes with its BoxScope, the Composer and change flags. It holds
 * every State holder and callback the screen passes in, and it reads State values only during
 * composition or inside the load-more and grid-builder lambdas. In waterfall mode, NcWaterfallFeed
 * receives a remembered key function, header, footer and card lambdas, and a remembered load-more
 * callback that routes to either profile search or signal paging. In grid mode, a remembered
 * LazyGridScope builder emits a full-width header, then the loading, empty, item and footer rows
 * for the tab.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcWaterfallFeed
import com.belleria.feature.profile.UserProfileCircleItem
import com.belleria.feature.profile.UserProfileJoinedActivityItem
import com.belleria.feature.profile.UserProfileSocialSummary
import com.belleria.feature.profile.UserProfileViewModel

// UserProfileScreen 下拉刷新区域内的正文：瀑布流或网格布局
internal class UserProfileScreenContent(
    private val useProfileMomentsWaterfall: Boolean,
    private val isVisitorSearchActive: Boolean,
    private val displayedSignals: List<SenseNetSignalDto>,
    private val searchHasMore: State<Boolean>,
    private val searchLoading: State<Boolean>,
    private val viewModel: UserProfileViewModel,
    private val signalsHasMore: State<Boolean>,
    private val loadingMoreSignals: State<Boolean>,
    private val effectiveTab: UserProfileContentTab,
    private val usesMyContentListLayout: Boolean,
    private val signalWaterfallCard: (@Composable (UserProfileSignalWaterfallCardArgs) -> Unit)?,
    private val gridState: LazyGridState,
    private val profile: State<SenseNetProfileDto?>,
    private val memberId: String,
    private val socialSummary: State<UserProfileSocialSummary>,
    private val isSelf: State<Boolean>,
    private val followLoading: State<Boolean>,
    private val memberIdentityTags: State<Map<String, List<String>>>,
    private val selectedTabIndex: MutableIntState,
    private val visibleTabs: List<UserProfileContentTab>,
    private val visitorSearchContent: @Composable () -> Unit,
    private val onNavigateToEditProfile: () -> Unit,
    private val onNavigateToProfileCircles: () -> Unit,
    private val onNavigateToMemberCircles: (String, String) -> Unit,
    private val onNavigateToFootPrint: () -> Unit,
    private val onNavigateToWalletHub: () -> Unit,
    private val canStartChat: Boolean,
    private val openProfileAvatarPreview: () -> Unit,
    private val onNavigateToReport: (String) -> Unit,
    private val onShareProfile: (String, String, String, String) -> Unit,
    private val viewerMemberId: String,
    private val likeBurstNonceBySignalId: State<Map<String, Int>>,
    private val onNavigateToSignalDetail: (String, List<String>, Boolean) -> Unit,
    private val browseIds: List<String>,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val loading: State<Boolean>,
    private val joinedCircles: State<List<UserProfileCircleItem>>,
    private val joinedCirclesPrivacyProtected: State<Boolean>,
    private val onNavigateToJoinedCircle: (String, String) -> Unit,
    private val displayedActivities: List<UserProfileJoinedActivityItem>,
    private val joinedActivities: State<List<UserProfileJoinedActivityItem>>,
    private val joinedActivitiesPrivacyProtected: State<Boolean>,
    private val onNavigateToJoinedActivity: (String) -> Unit,
    private val profileTabsTopInRoot: MutableState<Float>
) : Function3<BoxScope, Composer, Int, Unit> {
    /**
     * @param boxScope PullToRefreshBox 内容的接收者
     */
    override fun invoke(boxScope: BoxScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C:UserProfileScreen.kt#o2o6dk")
        // When the composer reports that it can skip and the change flags allow it, the group is
        // skipped as a whole, so no State is read and nothing is re-emitted on this pass.
        if ((changed and 0x11 == 0x10) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing starts only while a trace is running and is paired with the guarded
        // traceEventEnd at the end of invoke, so both checks must stay in step.
        if (isTraceInProgress()) {
            traceEventStart(-424702215, changed, -1, "com.belleria.feature.profile.ui.UserProfileScreen.<anonymous>.<anonymous> (UserProfileScreen.kt:499)")
        }
        // Waterfall mode depends only on this flag and ignores effectiveTab; the tab switching
        // further down applies only to the grid branch.
        if (useProfileMomentsWaterfall) {
            // Each branch opens its own replace group, closed just before the branch ends, so
            // switching between waterfall and grid replaces the remembered slots instead of mixing
            // them.
            composer.startReplaceGroup(1516022172)
            sourceInformation(composer, "502@23325L25,511@23823L1580,537@25440L408,560@26521L357,568@26953L1327,500@23236L5044")
            val waterfallBottomPad = PaddingValues(bottom = 20.dp)
            val waterfallColumnSpacing = 5.dp
            val waterfallRowSpacing = 5.dp
            // Search and signal paging each keep their own flags. For example, with visitor search
            // active, searchHasMore = true and signalsHasMore = false, the feed is still told that
            // more items exist.
            val effectiveHasMore = if (isVisitorSearchActive) searchHasMore.readSearchHasMore() else signalsHasMore.readSignalsHasMore()
            val effectiveLoadingMore = if (isVisitorSearchActive) searchLoading.readSearchLoading() else loadingMoreSignals.readLoadingMoreSignals()
            val waterfallModifier = Modifier.fillMaxSize()
            val waterfallItems = displayedSignals
            composer.startReplaceGroup(1157280971)
            sourceInformation(composer, "CC(remember):UserProfileScreen.kt#9igjgp")
            // The slot holds Composer.Empty on the first composition, so the key lambda is created
            // and stored once. With no change checks, later passes reuse the same instance for the
            // lifetime of this group.
            val waterfallKey = composer.rememberedValue()
            val symbol = Composer.Empty
            val result = if (waterfallKey === symbol) {
                // Each signal is keyed by its signalId, and orEmpty turns a null id into a
                // non-null key for the feed.
                val waterfallKey = { signal: SenseNetSignalDto ->
                    signal.signalId.orEmpty()
                }
                composer.updateRememberedValue(waterfallKey)
                waterfallKey
            } else {
                waterfallKey
            }
            val waterfallKeyFn = result as (SenseNetSignalDto) -> Any
            composer.endReplaceGroup()
            // The header reuses the profile header content: tabs, search box and navigation
            // callbacks. rememberComposableLambda keeps a stable lambda across recompositions
            // while the captured values are updated.
            val waterfallHeader = rememberComposableLambda(-107738900, true, UserProfileContentLambda2(memberId, visibleTabs, visitorSearchContent, selectedTabIndex, viewModel, onNavigateToEditProfile, onNavigateToProfileCircles, onNavigateToMemberCircles, onNavigateToFootPrint, onNavigateToWalletHub, canStartChat, openProfileAvatarPreview, onNavigateToReport, onShareProfile, profile, socialSummary, isSelf, followLoading, memberIdentityTags, profileTabsTopInRoot), composer, 54)
            // The footer receives the search flag and both loading holders, so it can show
            // whichever loading state belongs to the active mode.
            val waterfallFooter = rememberComposableLambda(-235535477, true, UserProfileContentLambda3(isVisitorSearchActive, searchLoading, loadingMoreSignals), composer, 54)
            // The empty-state content is a shared singleton lambda, so it is the same instance on
            // every pass.
            val waterfallEmpty = ComposableSingletonsUserProfileScreen.INSTANCE.`lambda-2`
            composer.startReplaceGroup(1157383575)
            sourceInformation(composer, "CC(remember):UserProfileScreen.kt#9igjgp")
            val isSearchFlag = isVisitorSearchActive
            val searchHasMoreRef = searchHasMore
            val searchLoadingRef = searchLoading
            val signalsHasMoreRef = signalsHasMore
            val loadingMoreRef = loadingMoreSignals
            // The remembered load-more callback is rebuilt when the search flag, any of the four
            // State holders or the viewModel instance changes. It reads the State values only when
            // it runs, so it sees the current flags at the moment the feed asks for more.
            val loadMoreChanged = composer.changed(isSearchFlag) or composer.changed(searchHasMoreRef) or composer.changed(searchLoadingRef) or composer.changedInstance(viewModel) or composer.changed(signalsHasMoreRef) or composer.changed(loadingMoreRef)
            val waterfallLoadMore: () -> Unit
            val rememberedLoadMore = composer.rememberedValue()
            if (loadMoreChanged || rememberedLoadMore === symbol) {
                val loadMore: () -> Unit = {
                    if (isSearchFlag && searchHasMoreRef.readSearchHasMore() && !searchLoadingRef.readSearchLoading()) {
                        viewModel.loadMoreProfileSearch()
                    } else if (!isSearchFlag && signalsHasMoreRef.readSignalsHasMore() && !loadingMoreRef.readLoadingMoreSignals()) {
                        viewModel.loadMoreSignals()
                    }
                }
                composer.updateRememberedValue(loadMore)
                waterfallLoadMore = loadMore
            } else {
                waterfallLoadMore = rememberedLoadMore as () -> Unit
            }
            composer.endReplaceGroup()
            val waterfallCard = rememberComposableLambda(1932080275, true, UserProfileContentLambda5(signalWaterfallCard, viewerMemberId, viewModel, onNavigateToSignalDetail, browseIds, onNavigateToUserProfile, profile, likeBurstNonceBySignalId, memberIdentityTags), composer, 54)
            // The feed gets the item list, the key function, the padding and the 5.dp spacing, the
            // has-more and loading flags chosen above for the active mode, and the header, footer,
            // empty, load-more and card lambdas.
            NcWaterfallFeed(waterfallItems, waterfallKeyFn, waterfallModifier, null, 0, waterfallBottomPad, waterfallColumnSpacing, waterfallRowSpacing, effectiveHasMore, effectiveLoadingMore, 3, waterfallHeader, waterfallFooter, waterfallEmpty, waterfallLoadMore, waterfallCard, composer, 14352816, 200118, 24)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(1521304386)
            sourceInformation(composer, "616@29394L11738,594@28314L12818")
            // The grid has two fixed columns, and every full-width row below uses GridItemSpan(2)
            // to match that count.
            val columns = GridCells.Fixed(2)
            val tabBottomPad = PaddingValues(bottom = 20.dp)
            // Row spacing is picked in this order. CIRCLES gets UserProfileCircleGridRowGap.
            // Otherwise usesMyContentListLayout gives 0.dp, even on MOMENTS. MOMENTS with a custom
            // card gives 5.dp. Everything else gives 3.dp.
            val gridRowSpacing = if (effectiveTab == UserProfileContentTab.CIRCLES) UserProfileCircleGridRowGap else {
                if (usesMyContentListLayout) {
                    0.dp
                } else if (effectiveTab == UserProfileContentTab.MOMENTS && signalWaterfallCard != null) {
                    5.dp
                } else {
                    3.dp
                }
            }
            // Column spacing does not look at usesMyContentListLayout, so the list layout still
            // gets 3.dp, or 5.dp on MOMENTS with a custom card, between columns while its row gap
            // is 0.dp.
            val gridColumnSpacing = if (effectiveTab == UserProfileContentTab.CIRCLES) UserProfileCircleGridColumnGap else if (effectiveTab == UserProfileContentTab.MOMENTS && signalWaterfallCard != null) {
                5.dp
            } else {
                3.dp
            }
            val defaultGridModifier = Modifier.fillMaxSize()
            val columnsRef = columns
            val gridStateRef = gridState
            val grid = composer
            grid.startReplaceGroup(1157486892)
            sourceInformation(grid, "CC(remember):UserProfileScreen.kt#9igjgp")
            // The grid builder is rebuilt when any value it captures changes. Any new value used
            // inside the builder needs a matching check here, otherwise the remembered builder
            // keeps serving the old one.
            val gridContentChanged = grid.changed(profile) or grid.changed(memberId) or grid.changed(socialSummary) or grid.changed(isSelf) or grid.changed(followLoading) or grid.changed(memberIdentityTags) or grid.changed(selectedTabIndex) or grid.changedInstance(visibleTabs) or grid.changed(visitorSearchContent) or grid.changedInstance(viewModel) or grid.changed(onNavigateToEditProfile) or grid.changed(onNavigateToProfileCircles) or grid.changed(onNavigateToMemberCircles) or grid.changed(onNavigateToFootPrint) or grid.changed(onNavigateToWalletHub) or grid.changed(canStartChat) or grid.changed(openProfileAvatarPreview) or grid.changed(onNavigateToReport) or grid.changed(onShareProfile) or grid.changed(effectiveTab) or grid.changed(isVisitorSearchActive) or grid.changed(searchLoading) or grid.changedInstance(displayedSignals) or grid.changed(loadingMoreSignals) or grid.changed(signalWaterfallCard) or grid.changed(viewerMemberId) or grid.changed(likeBurstNonceBySignalId) or grid.changed(onNavigateToSignalDetail) or grid.changedInstance(browseIds) or grid.changed(onNavigateToUserProfile) or grid.changed(loading) or grid.changed(joinedCircles) or grid.changed(joinedCirclesPrivacyProtected) or grid.changed(onNavigateToJoinedCircle) or grid.changedInstance(displayedActivities) or grid.changed(joinedActivities) or grid.changed(joinedActivitiesPrivacyProtected) or grid.changed(onNavigateToJoinedActivity) or grid.changed(searchHasMore)
            val rememberedGridContent = grid.rememberedValue()
            val gridContent: (LazyGridScope.() -> Unit)
            // The builder is rebuilt on the first composition, when the slot holds Composer.Empty,
            // or when any tracked input has changed; otherwise the stored builder is cast back and
            // reused.
            if (gridContentChanged || rememberedGridContent === Composer.Empty) {
                // The first grid item is always the full-width profile header, whatever the tab,
                // so tab rows always start at index 1 in the grid.
                val buildProfileGrid: LazyGridScope.() -> Unit = {
                    item(span = {
                        GridItemSpan(2)
                    }, content = composableLambdaInstance(-892876373, true, GridLambda6_1_2(memberId, visibleTabs, visitorSearchContent, selectedTabIndex, viewModel, onNavigateToEditProfile, onNavigateToProfileCircles, onNavigateToMemberCircles, onNavigateToFootPrint, onNavigateToWalletHub, canStartChat, openProfileAvatarPreview, onNavigateToReport, onShareProfile, profile, socialSummary, isSelf, followLoading, memberIdentityTags, profileTabsTopInRoot)))
                    if (effectiveTab == UserProfileContentTab.MOMENTS) {
                        // On MOMENTS, a search that is loading with no results shows a loading
                        // placeholder. With no signals and no page loading, the empty state is
                        // shown instead, and it takes the search flag so its content can tell
                        // search results apart from the member's own moments.
                        if (isVisitorSearchActive && searchLoading.readSearchLoading() && displayedSignals.isEmpty()) {
                            item(span = {
                                GridItemSpan(2)
                            }, content = ComposableSingletonsUserProfileScreen.INSTANCE.`lambda-3`)
                        } else if (displayedSignals.isEmpty() && !loadingMoreSignals.readLoadingMoreSignals()) {
                            item(span = {
                                GridItemSpan(2)
                            }, content = composableLambdaInstance(-2060967286, true, GridLambda6_1_5(isVisitorSearchActive)))
                        }
                        val momentsGridItems = displayedSignals
                        // Signal items are emitted even when the list is empty, giving zero rows.
                        // Each key is looked up by index in the same displayedSignals list that
                        // sets the count.
                        items(count = momentsGridItems.size, key = { index: Int ->
                            displayedSignals[index].signalId.orEmpty()
                        }, itemContent = composableLambdaInstance(-965163283, true, GridLambda6_1_7(displayedSignals, signalWaterfallCard, memberId, viewModel, onNavigateToSignalDetail, browseIds, viewerMemberId, onNavigateToUserProfile, profile, likeBurstNonceBySignalId, memberIdentityTags)))
                        // Here && binds tighter than ||, so the trailing loader shows either
                        // during a search that already has results or while signal paging runs
                        // outside search. For example, search active, loading and three results
                        // shows the loader, while search active with zero results was already
                        // covered by the placeholder above.
                        if (isVisitorSearchActive && searchLoading.readSearchLoading() && displayedSignals.isNotEmpty() || !isVisitorSearchActive && loadingMoreSignals.readLoadingMoreSignals()) {
                            item(span = {
                                GridItemSpan(2)
                            }, content = ComposableSingletonsUserProfileScreen.INSTANCE.`lambda-4`)
                        }
                    } else if (effectiveTab == UserProfileContentTab.CIRCLES) {
                        // On CIRCLES, loading with an empty list shows a placeholder, and an empty
                        // list after loading shows an empty state that takes the privacy flag.
                        // Otherwise one grid cell per circle is emitted, keyed by groupId.
                        if (loading.readLoading() && joinedCircles.readJoinedCircles().isEmpty()) {
                            item(span = {
                                GridItemSpan(2)
                            }, content = ComposableSingletonsUserProfileScreen.INSTANCE.`lambda-5`)
                        } else if (joinedCircles.readJoinedCircles().isEmpty()) {
                            item(span = {
                                GridItemSpan(2)
                            }, content = composableLambdaInstance(-1025353037, true, GridLambda6_1_11(joinedCirclesPrivacyProtected)))
                        } else {
                            val joinedCirclesGridItems = joinedCircles.readJoinedCircles()
                            // The key lambda reads joinedCircles.value again each time it runs, so
                            // it indexes whatever list the State holds at that moment.
                            items(count = joinedCirclesGridItems.size, key = { index: Int ->
                                joinedCircles.readJoinedCircles()[index].groupId
                            }, itemContent = composableLambdaInstance(379501050, true, GridLambda6_1_13(onNavigateToJoinedCircle, joinedCircles)))
                        }
                    } else if (isVisitorSearchActive && searchLoading.readSearchLoading() && displayedActivities.isEmpty()) {
                        item(span = {
                            GridItemSpan(2)
                        }, content = ComposableSingletonsUserProfileScreen.INSTANCE.`lambda-6`)
                    } else if (!isVisitorSearchActive && loading.readLoading() && joinedActivities.readJoinedActivities().isEmpty()) {
                        item(span = {
                            GridItemSpan(2)
                        }, content = ComposableSingletonsUserProfileScreen.INSTANCE.`lambda-7`)
                    } else if (displayedActivities.isEmpty()) {
                        // The empty state receives both the search flag and the activities privacy
                        // flag, so it can tell a search with no matches from a protected list.
                        item(span = {
                            GridItemSpan(2)
                        }, content = composableLambdaInstance(694308594, true, GridLambda6_1_17(isVisitorSearchActive, joinedActivitiesPrivacyProtected)))
                    } else {
                        val joinedActivitiesGridItems = displayedActivities
                        // Each activity spans both columns, so activities render as a
                        // single-column list even though the grid has two columns, and each row is
                        // keyed by activityId.
                        items(count = joinedActivitiesGridItems.size, key = { index: Int ->
                            displayedActivities[index].activityId
                        }, span = {
                            GridItemSpan(2)
                        }, itemContent = composableLambdaInstance(-1147522918, true, GridLambda6_1_20(displayedActivities, onNavigateToJoinedActivity)))
                        // The search footer appears while more results exist or a search load is
                        // running. It receives viewModel and searchLoading, and there is no
                        // matching paging footer for activities outside search.
                        if (isVisitorSearchActive && (searchHasMore.readSearchHasMore() || searchLoading.readSearchLoading())) {
                            item(span = {
                                GridItemSpan(2)
                            }, content = composableLambdaInstance(957827918, true, GridLambda6_1_22(viewModel, searchLoading)))
                        }
                    }
                }
                // Storing the builder in the slot lets later passes without changes reuse it, so
                // LazyVerticalGrid receives the same content lambda instance.
                grid.updateRememberedValue(buildProfileGrid)
                gridContent = buildProfileGrid
            } else {
                gridContent = rememberedGridContent as (LazyGridScope.() -> Unit)
            }
            grid.endReplaceGroup()
            // Row spacing becomes the vertical arrangement and column spacing the horizontal one,
            // and the grid scrolls with the hoisted gridState so its position survives across
            // passes.
            LazyVerticalGrid(columnsRef, defaultGridModifier, gridStateRef, tabBottomPad, false, Arrangement.spacedBy(gridRowSpacing), Arrangement.spacedBy(gridColumnSpacing), null, false, gridContent, composer, 3120, 400)
            composer.endReplaceGroup()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

/**
 * Each reader returns the current State.value. A read during composition or inside a grid lambda
 * registers that read with the snapshot system, and reads inside the load-more callback take the
 * value at call time.
 */
private fun State<Boolean>.readSearchHasMore(): Boolean = value

private fun State<Boolean>.readSearchLoading(): Boolean = value

private fun State<Boolean>.readSignalsHasMore(): Boolean = value

private fun State<Boolean>.readLoadingMoreSignals(): Boolean = value

private fun State<Boolean>.readLoading(): Boolean = value

/**
 * The list readers return the current list without copying it, so the callers index into the same
 * list the State holds.
 */
private fun State<List<UserProfileCircleItem>>.readJoinedCircles(): List<UserProfileCircleItem> = value

private fun State<List<UserProfileJoinedActivityItem>>.readJoinedActivities(): List<UserProfileJoinedActivityItem> = value
