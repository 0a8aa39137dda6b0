package com.belleria.app.ui.explore

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

/**
 * Animates to the section at index, with the target computed from the anchor offset and both
 * measured section heights.
 */
private suspend fun commodityDetailScrollToSection(
    scrollState: ScrollState,
    index: Int,
    topAnchorOffsetPx: Int,
    goodsSectionHeightPx: MutableState<Int>,
    detailSectionHeightPx: MutableState<Int>,
) {
    val target = commodityDetailSectionOffset(
        topAnchorOffsetPx,
        goodsSectionHeightPx,
        detailSectionHeightPx,
        index,
    )
    scrollState.animateScrollTo(target)
}

/**
 * Sections are stacked goods, detail, then the rest: index 0 is the top, index 1 starts after the
 * goods section, index 2 after goods and detail. The sticky anchor's height is taken off so the
 * section starts below it; the result is never negative.
 */
private fun commodityDetailSectionOffset(
    topAnchorOffsetPx: Int,
    goodsSectionHeightPx: MutableState<Int>,
    detailSectionHeightPx: MutableState<Int>,
    index: Int,
): Int {
    val sectionTop = when {
        index <= 0 -> return 0
        index == 1 -> goodsSectionHeightPx.value
        else -> goodsSectionHeightPx.value + detailSectionHeightPx.value
    }
    return (sectionTop - topAnchorOffsetPx).coerceAtLeast(0)
}
