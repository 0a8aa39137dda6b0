/*
 * Jumps the pager to page 0 without animation when its current page lies past the list's end.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.pager.PagerState

import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

private suspend fun scrollToFirstPageIfPastEnd(
    pagerState: PagerState,
    activities: List<GoPlayActivityMapLiteDto>,
) {
    // With currentPage 4 and three activities (lastIndex 2), the pager resets. An empty list has
    // lastIndex -1, so even page 0 resets.
    if (pagerState.currentPage <= activities.lastIndex) return
    pagerState.scrollToPage(0)
}
