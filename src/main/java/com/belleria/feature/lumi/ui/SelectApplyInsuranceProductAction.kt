/*
 * Adapts the view-model product selection into a one-argument callback object.
 */
package com.belleria.feature.lumi.ui

internal class SelectApplyInsuranceProductAction(
    private val viewModel: GoPlayViewModel,
) : (String) -> Unit {
    override fun invoke(product: String) = viewModel.selectApplyInsuranceProduct(product)
}
