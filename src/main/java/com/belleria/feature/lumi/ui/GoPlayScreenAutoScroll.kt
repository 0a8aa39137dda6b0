package com.belleria.feature.lumi.ui

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.delay

// Advances the hero carousel every three seconds, wrapping back to the first page.
internal suspend fun autoScrollHeroCarousel(
    carouselImages: List<String>,
    heroPagerState: PagerState,
) {
    // With zero or one image there is no scrolling, which also avoids a modulo by zero below.
    if (carouselImages.size <= 1) return
    delay(3000L)
    while (true) {
        // With 3 images, page 2 wraps to (2 + 1) % 3 = 0.
        val next = (heroPagerState.currentPage + 1) % carouselImages.size
        heroPagerState.animateScrollToPage(next)
        delay(3000L)
    }
}
