/*
 * Menu action for editing: it clears the expanded menu id so the menu closes, then passes this
 * item's activity id to the view model's edit call.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

private class EditActivityAction(
    private val viewModel: MyActivityViewModel,
    private val item: GoPlayActivityItemDto,
    private val expandedMenuActivityIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        expandedMenuActivityIdState.value = null
        viewModel.editActivity(item.activityID)
    }
}
