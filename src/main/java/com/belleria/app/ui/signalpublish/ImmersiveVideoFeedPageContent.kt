/*
 * Draws the immersive video feed as two stacked layers: a full-size backdrop that plays the video
 * of the item at logicalSettledPage, and a vertical pager on top whose pages draw each item's
 * content. The backdrop takes its URL and detail from the shared view state when the state's
 * current detail belongs to that item, and from the item itself otherwise. A missing or blank URL
 * gives a black placeholder instead of a player. The backdrop shifts vertically as the pager is
 * dragged away from its settled page. Every page gets the same pager positions, player store, view
 * model and callbacks.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.coerceAtLeast

internal class ImmersiveVideoFeedPageContent(
    private val pagerState: PagerState,
    private val logicalSettledPage: Int,
    private val uiState: State<ImmersiveVideoFeedUiState>,
    private val playerStore: SignalVideoPlayerStore,
    private val itemCount: Int,
    private val viewModel: ImmersiveVideoFeedViewModel,
    private val onMemberClick: (String) -> Unit,
    private val onBack: () -> Unit,
    private val onOpenCircleHome: (String, String?) -> Unit,
    private val onNavigateToH5: (String, String) -> Unit,
    private val onOpenNativeActivity: (String) -> Unit,
    private val showShareSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        innerPadding: PaddingValues,
    ) {
                    // The scaffold's bottom padding is used, raised to at least
                    // ImmersiveFeedMinBottomContentPadding, so content keeps a bottom gap even
                    // when the padding is zero.
                    val bottomInset =
                        innerPadding
                            .calculateBottomPadding()
                            .coerceAtLeast(ImmersiveFeedMinBottomContentPadding)
                    val containerModifier =
                        Modifier
                            .fillMaxSize()
                            .padding(bottom = bottomInset)

                    // These positions are read once per composition and captured by the page
                    // lambda, so every page compares itself against the same snapshot.
                    val currentPage = pagerState.currentPage
                    val settledPage = pagerState.settledPage
                    val targetPage = pagerState.targetPage

                    // 背景层：当前逻辑页的视频，无可播放地址时为黑色占位
                    val backdropItem =
                        uiState.value.items.getOrNull(logicalSettledPage)
                    // True only when the state's current detail has the same signalId as the
                    // backdrop item. This flag picks the source of both the URL and the detail
                    // below.
                    val backdropScopeMatchesSlot =
                        backdropItem != null &&
                            uiState.value.currentDetail?.signalId == backdropItem.signalId
                    // Example: the item has signalId "a" and currentDetail.signalId is "a", so the
                    // URL comes from uiState.resolvedVideoPlayUrl. If currentDetail is null or
                    // belongs to "b", item.resolvedVideoPlayUrl is used. A blank result becomes
                    // null.
                    val backdropVideoUrl =
                        backdropItem
                            ?.let { item ->
                                if (backdropScopeMatchesSlot) {
                                    uiState.value.resolvedVideoPlayUrl
                                } else {
                                    item.resolvedVideoPlayUrl
                                }
                            }
                            ?.takeIf { it.isNotBlank() }
                    val backdropDetail =
                        if (backdropScopeMatchesSlot) {
                            uiState.value.currentDetail
                        } else {
                            backdropItem?.detail
                        }
                    // The cover is built from the item's poster and whichever detail was chosen
                    // above, so it matches the source of the video URL.
                    val backdropCoverImageUrl =
                        immersiveFeedCoverImageUrl(backdropItem?.posterUrl, backdropDetail)

                    Box(modifier = containerModifier) {
                        // Declared before the pager inside the same Box, so it draws underneath
                        // every page.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .graphicsLayer {
                                    // 背景随 settled 页的滑动偏移整体平移
                                    translationY =
                                        pagerState.getOffsetDistanceInPages(settledPage) * size.height
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The player is shown only when an item exists and the URL is
                            // non-blank; otherwise the branch below draws the black placeholder.
                            if (backdropItem != null && !backdropVideoUrl.isNullOrBlank()) {
                                ImmersiveFeedSharedPlayerLayer(
                                    signalId = backdropItem.signalId,
                                    videoUrl = backdropVideoUrl,
                                    coverImageUrl = backdropCoverImageUrl,
                                    playerStore = playerStore,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            } else {
                                // 缺省态：纯黑占位
                                Box(
                                    modifier =
                                        Modifier
                                            .fillMaxSize()
                                            .background(Color.Black),
                                )
                            }
                        }
                        // beyondViewportPageCount = 1 keeps one extra page composed beyond the
                        // visible ones, so a neighbouring page is already built when a swipe
                        // begins.
                        VerticalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxSize(),
                            beyondViewportPageCount = 1,
                            pageContent = { logicalPage ->
                                ImmersiveVideoFeedPagerPage(
                                    logicalPage = logicalPage,
                                    itemCount = itemCount,
                                    pagerSettledPage = settledPage,
                                    pagerTargetPage = targetPage,
                                    pagerCurrentPage = currentPage,
                                    playerStore = playerStore,
                                    viewModel = viewModel,
                                    onMemberClick = onMemberClick,
                                    onBack = onBack,
                                    onOpenCircleHome = onOpenCircleHome,
                                    onNavigateToH5 = onNavigateToH5,
                                    onOpenNativeActivity = onOpenNativeActivity,
                                    uiState = uiState,
                                    showShareSheet = showShareSheet,
                                )
                            },
                        )
                    }
    }
}
