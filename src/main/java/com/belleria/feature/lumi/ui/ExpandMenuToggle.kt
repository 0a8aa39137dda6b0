/*
 * Keeps at most one activity menu open. Expanding stores this item's id in the shared state, and
 * collapsing sets it to null, whichever item's id was stored.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

private class ExpandMenuToggle(
    private val item: GoPlayActivityItemDto,
    private val expandedMenuActivityIdState: MutableState<String?>,
) : (Boolean) -> Unit {
    override fun invoke(isExpanded: Boolean) {
        expandedMenuActivityIdState.value =
            if (isExpanded) {
                item.activityID
            } else {
                null
            }
    }
}
