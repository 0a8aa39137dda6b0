/*
 * Card-click handler that marks this product as selected and preselects its default SKU, or null
 * if it has none.
 */
package com.belleria.feature.bargain.ui

import androidx.compose.runtime.MutableState
import com.belleria.core.network.api.BargainProductDto
import com.belleria.core.network.api.BargainProductSkuDto
import com.belleria.feature.bargain.defaultSku

internal class ProductSelectClick(
    private val item: BargainProductDto,
    private val selectedProductState: MutableState<BargainProductDto?>,
    private val selectedSkuState: MutableState<BargainProductSkuDto?>
) : Function0<Unit> {
    override fun invoke() {
        // Both states are overwritten together, so a SKU left from another product never stays
        // paired with this one.
        selectedProductState.value = item
        selectedSkuState.value = item.defaultSku()
    }
}
