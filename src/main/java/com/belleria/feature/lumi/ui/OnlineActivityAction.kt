/*
 * Menu action that brings an activity online: it clears the expanded menu id first, then passes
 * this item's activity id to the view model.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

internal class OnlineActivityAction(
    private val viewModel: MyActivityViewModel,
    private val item: GoPlayActivityItemDto,
    private val expandedMenuActivityIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        expandedMenuActivityIdState.value = null
        viewModel.onlineActivity(item.activityID)
    }
}
