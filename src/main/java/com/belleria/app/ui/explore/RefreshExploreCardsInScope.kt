/*
 * This suspending wrapper passes its thirteen arguments unchanged and in order to
 * refreshExploreCards. It adds no logic, so any change in behaviour belongs in the callee.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Several parameters share the type MutableState<String> or MutableState<Int>, so swapped
 * arguments still compile. Callers must therefore keep this exact order, which differs from the
 * order used by the prefetch wrapper.
 */
internal suspend fun refreshExploreCardsInScope(isRefreshingExploreCards: MutableState<Boolean>,
        exploreRecommendViewModel: ExploreRecommendViewModel,
        cards: MutableState<List<ExploreVortexResultCard>>,
        currentIndex: MutableState<Int>,
        previousCardIndex: MutableState<Int>,
        lastBubbleLine: MutableState<String>,
        coroutineScope: CoroutineScope,
        typingFullText: MutableState<String>,
        typingJob: MutableState<Job?>,
        onTopBubbleTextChanged: (String) -> Unit,
        typingText: MutableState<String>,
        prefetchRemainingThreshold: Int,
        isPrefetchingExploreCards: MutableState<Boolean>) {
    // This returns once refreshExploreCards returns, but work the callee launches in
    // coroutineScope may still be running.
    refreshExploreCards(
        isRefreshingExploreCards,
        exploreRecommendViewModel,
        cards,
        currentIndex,
        previousCardIndex,
        lastBubbleLine,
        coroutineScope,
        typingFullText,
        typingJob,
        onTopBubbleTextChanged,
        typingText,
        prefetchRemainingThreshold,
        isPrefetchingExploreCards
    )
}
