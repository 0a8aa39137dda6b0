/*
 * Draws one product card in a lazy list. On the last loaded item it asks for the next page, but
 * only when more pages exist and no load is already running.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun LazyItemScope.CommodityAllProductsItemContent(
    index: Int,
    products: List<MerchantProductUiModel>,
    onOpenProduct: (MerchantProductUiModel) -> Unit,
    hasMore: Boolean,
    isLoadingMore: Boolean,
    onLoadMore: () -> Unit,
) {
    val product = products[index]
    CommodityOtherProductCard(
        product,
        { onOpenProduct(product) },
    )
    // Request the next page once the last item is composed.
    if (index == products.lastIndex && hasMore && !isLoadingMore) {
        // Keyed on Unit, so it fires once while this item stays composed, not on every
        // recomposition.
        LaunchedEffect(Unit) { onLoadMore() }
    }
}
