/*
 * Animates the pager one page back from its current page.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollPagerToPrevious(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
