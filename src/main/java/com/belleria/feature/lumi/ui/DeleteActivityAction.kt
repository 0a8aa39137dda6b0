/*
 * Menu action that first closes the open menu by clearing the expanded id, then asks the view
 * model to delete this item's activity.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

private class DeleteActivityAction(
    private val viewModel: MyActivityViewModel,
    private val item: GoPlayActivityItemDto,
    private val expandedMenuActivityIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        expandedMenuActivityIdState.value = null
        viewModel.deleteActivity(item.activityID)
    }
}
