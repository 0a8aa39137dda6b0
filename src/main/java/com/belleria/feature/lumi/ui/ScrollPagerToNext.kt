/*
 * Animates the pager one page forward from its current page.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollPagerToNext(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
