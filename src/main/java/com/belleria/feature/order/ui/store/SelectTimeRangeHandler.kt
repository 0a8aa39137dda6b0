/*
 * Exposes StoreIncomeViewModel.selectTimeRange as a (StoreIncomeTimeRange) -> Unit function value
 * for callback parameters.
 */
package com.belleria.feature.order.ui.store

internal class SelectTimeRangeHandler(
    private val viewModel: StoreIncomeViewModel,
) : (StoreIncomeTimeRange) -> Unit {
    override fun invoke(range: StoreIncomeTimeRange) = viewModel.selectTimeRange(range)
}
