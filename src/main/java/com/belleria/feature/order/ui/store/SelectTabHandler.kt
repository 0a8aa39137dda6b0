/*
 * Adapts StoreIncomeViewModel.selectTab into a plain (StoreIncomeTab) -> Unit callback.
 */
package com.belleria.feature.order.ui.store

internal class SelectTabHandler(
    private val viewModel: StoreIncomeViewModel,
) : (StoreIncomeTab) -> Unit {
    override fun invoke(tab: StoreIncomeTab) = viewModel.selectTab(tab)
}
