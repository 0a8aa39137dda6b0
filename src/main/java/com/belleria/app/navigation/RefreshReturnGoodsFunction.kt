/*
 * Adapts ReturnGoodsListViewModel to a no-argument callback that triggers refresh on each invoke.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.order.ReturnGoodsListViewModel

internal class RefreshReturnGoodsFunction(
    private val viewModel: ReturnGoodsListViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
