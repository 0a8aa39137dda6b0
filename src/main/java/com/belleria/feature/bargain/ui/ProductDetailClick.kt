/*
 * Title-click handler that opens the detail screen for one bargain product, passing its
 * identifiers to onNavigateToDetail.
 */
package com.belleria.feature.bargain.ui

import com.belleria.core.network.api.BargainProductDto
import com.belleria.feature.bargain.defaultSku
import com.belleria.feature.bargain.normalizedProductId

internal class ProductDetailClick(
    private val onNavigateToDetail: (String, String?, String?, String?) -> Unit,
    private val item: BargainProductDto
) : Function0<Unit> {
    override fun invoke() {
        navigate()
    }

    /**
     * A missing product id becomes an empty string; the SKU and session ids are null when there is
     * no default SKU.
     */
    fun navigate() {
        onNavigateToDetail(
            item.normalizedProductId().orEmpty(),
            item.defaultSku()?.id?.toString(),
            item.activityId?.toString(),
            item.defaultSku()?.currentSessionId?.toString()
        )
    }
}
