/*
 * This suspending wrapper passes its six arguments unchanged and in order to
 * prefetchExploreCardsIfNeeded, and adds no logic of its own.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableState

internal suspend fun prefetchExploreCardsInScope(
    prefetchRemainingThreshold: Int,
    exploreRecommendViewModel: ExploreRecommendViewModel,
    cards: MutableState<List<ExploreVortexResultCard>>,
    currentIndex: MutableState<Int>,
    isRefreshingExploreCards: MutableState<Boolean>,
    isPrefetchingExploreCards: MutableState<Boolean>
) {
    // MutableState holders are passed as references, so the caller sees any writes the callee
    // makes to them.
    prefetchExploreCardsIfNeeded(
        prefetchRemainingThreshold,
        exploreRecommendViewModel,
        cards,
        currentIndex,
        isRefreshingExploreCards,
        isPrefetchingExploreCards
    )
}
