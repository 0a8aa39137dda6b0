/*
 * Menu action that takes an activity offline: it closes the menu by nulling the expanded id, then
 * calls the view model with this item's id.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

private class OfflineActivityAction(
    private val viewModel: MyActivityViewModel,
    private val item: GoPlayActivityItemDto,
    private val expandedMenuActivityIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        expandedMenuActivityIdState.value = null
        viewModel.offlineActivity(item.activityID)
    }
}
