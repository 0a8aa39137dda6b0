/*
 * Resets the chrome hide fraction to 0 and reports that value through the callback held in State,
 * waits 90 ms, then animates the pager to the target section's page with a 340 ms tween.
 */
package com.belleria.app.ui.explore

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/** 切换 Tab：先将顶/底栏隐藏进度复位为 0 并通知，等待 90ms 后，若当前页不是目标页再 [PagerState.animateScrollToPage] */
internal suspend fun animateToWatchPlaySection(
    pagerState: PagerState,
    target: WatchPlaySection,
    mainChromeHideFraction: MutableFloatState,
    onMainChromeHideProgressUpdated: State<(Float) -> Unit>,
) {
    mainChromeHideFraction.floatValue = 0f
    onMainChromeHideProgressUpdated.value(0f)
    delay(90)
    // The current page is checked first, so a call for the page already shown resets the chrome
    // but does not scroll.
    if (pagerState.currentPage != getPageIndex(target)) {
        pagerState.animateScrollToPage(
            getPageIndex(target),
            animationSpec = tween(340, easing = FastOutSlowInEasing),
        )
    }
}
