/*
 * Adapts the view model's join call into a plain (String) -> Unit callback.
 */
package com.belleria.feature.lumi.ui

private class ViewModelJoinActivity(
    private val viewModel: GoPlayViewModel
) : (String) -> Unit {
    override fun invoke(activityId: String) {
        viewModel.joinActivity(activityId)
    }
}
