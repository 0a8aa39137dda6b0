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
