/*
 * Renders one grid cell for the message at position i in items, choosing a bounty, commodity or
 * signal card. The card's distance and the message's position come from the shared UI state,
 * looked up by message id. Click handlers are wrapped in remember with their inputs as keys. Each
 * one is rebuilt only when the message, its position or a navigation callback changes, and is not
 * recreated on every recomposition.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belleria.app.data.model.SquareMessage
import com.belleria.core.common.media.MediaUrlUtils

class SquareFeedItemContent(
    private val items: List<SquareMessage>,
    private val squareVm: SquareFeedViewModel,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val onOpenBounty: (String, String) -> Unit,
    private val onNavigateToCommodityFromSquare: (String) -> Unit,
    private val onNavigateToSignalVideoDetail: (String) -> Unit,
    private val onNavigateToSignalDetail: (String, List<String>) -> Unit,
    private val signalIdsOrdered: List<String>,
    private val uiState: State<SquareFeedUiState>,
) {
    @Composable
    fun invoke(scope: LazyStaggeredGridItemScope, i: Int) {
        val m = items[i]
        // The position is searched in the state's list, not in items, because the two lists may
        // differ. indexOfFirst gives -1 when the id is absent, and coerceAtLeast turns that into
        // 0, so a missing message reaches its click handler as index 0.
        val idx = uiState.value.items.indexOfFirst { it.id == m.id }.coerceAtLeast(0)
        // This is null when the state holds no distance for this id, and the null is passed on to
        // the card unchanged.
        val dist = uiState.value.distanceByMessageId[m.id]
        // Branches are tested in order, so a message flagged as both bounty and commodity renders
        // as a bounty card.
        when {
            m.isBounty -> {
                // Eligibility is asked of the view model with the same distance the card displays.
                val canAccept = squareVm.canAcceptInSquare(m, dist)
                SquareBountyCard(
                    message = m,
                    distanceMeters = dist,
                    canAccept = canAccept,
                    true,
                    onAvatarClick = remember(m, onNavigateToUserProfile) {
                        SquareMessagePublisherClick(m, onNavigateToUserProfile)
                    },
                    onOpenDetail = remember(m, idx, onOpenBounty) {
                        SquareMessageBountyClick(m, idx, onOpenBounty)
                    },
                )
            }

            m.isCommodity -> {
                SquareCommodityCard(
                    message = m,
                    distanceMeters = dist,
                    true,
                    onOpenDetail = remember(m, idx, onNavigateToCommodityFromSquare) {
                        SquareMessageCommodityClick(m, idx, onNavigateToCommodityFromSquare)
                    },
                )
            }

            else -> {
                // 视频判定：类型、视频地址、任一媒体地址或主图任一为视频即可
                val isVideo = m.mediaType.equals("video", ignoreCase = true) ||
                    !m.videoUrl.isNullOrBlank() ||
                    m.mediaUrls.any { MediaUrlUtils.isVideoUrl(it) } ||
                    MediaUrlUtils.isVideoUrl(m.mainPic)
                // The video decision above is computed on every recomposition and passed to the
                // detail handler.
                SquareSignalCard(
                    message = m,
                    distanceMeters = dist,
                    true,
                    onAvatarClick = remember(m, onNavigateToUserProfile) {
                        SquareMessageProfileClick(m, onNavigateToUserProfile)
                    },
                    onHeaderUserSelect = remember(onNavigateToUserProfile) {
                        // Keyed only on the callback, so the same handler instance is reused
                        // across messages until the callback changes.
                        SquareUserProfileSelect(onNavigateToUserProfile)
                    },
                    onOpenDetail = remember(
                        m,
                        idx,
                        isVideo,
                        onNavigateToSignalVideoDetail,
                        onNavigateToSignalDetail,
                        signalIdsOrdered,
                    ) {
                        // isVideo and signalIdsOrdered are remember keys, so a change in media
                        // type or in the ordered id list rebuilds this handler.
                        SquareSignalClick(
                            m,
                            idx,
                            isVideo,
                            onNavigateToSignalVideoDetail,
                            onNavigateToSignalDetail,
                            signalIdsOrdered,
                        )
                    },
                )
            }
        }
    }
}
