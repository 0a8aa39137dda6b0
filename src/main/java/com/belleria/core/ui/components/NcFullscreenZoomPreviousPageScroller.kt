/*
 * Animates the pager to the page before the captured index, suspending until the animation ends.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.pager.PagerState

private class NcFullscreenZoomPreviousPageScroller(
    private val pagerState: PagerState,
    private val pageIndex: Int,
) {
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(pageIndex - 1)
    }
}
