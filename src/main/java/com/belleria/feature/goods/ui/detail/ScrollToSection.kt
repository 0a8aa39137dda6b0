/*
 * Scrolls the list so the section picked by index 0, 1 or 2 lands at the top anchor threshold,
 * using that section's stored top position.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

suspend fun scrollToSection(
    index: Int,
    lazyListState: LazyListState,
    topAnchorThresholdPx: Float,
    goodsSectionTop: MutableState<Float>,
    evaluateSectionTop: MutableState<Float>,
    detailsSectionTop: MutableState<Float>,
) {
    val sectionTop = when (index) {
        0 -> goodsSectionTop.value
        1 -> evaluateSectionTop.value
        2 -> detailsSectionTop.value
        else -> Float.POSITIVE_INFINITY
    }

    // Unknown or unmeasured sections are skipped.
    if (sectionTop.isFinite()) {
        // The scroll is relative, so a top of 900 with a threshold of 120 scrolls forward 780 px,
        // and a negative difference scrolls back.
        lazyListState.animateScrollBy(sectionTop - topAnchorThresholdPx)
    }
}
