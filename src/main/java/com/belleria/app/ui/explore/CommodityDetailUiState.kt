/*
 * Immutable screen state for a commodity detail view: the loaded detail, a paged product list with
 * its sheet flag, chat loading and one-off messages.
 */
package com.belleria.app.ui.explore

data class CommodityDetailUiState(
    val isLoading: Boolean = false,
    val detail: CommodityDetailUiModel? = null,

    val isLoadingAllProducts: Boolean = false,
    val isLoadingMoreAllProducts: Boolean = false,
    val allProductsCurrentPage: Int = 1,
    val allProductsHasMore: Boolean = true,
    val allProducts: List<MerchantProductUiModel> = emptyList(),
    val showAllProductsSheet: Boolean = false,

    val isLoadingChat: Boolean = false,
    val navigateToChatRequest: Pair<String, String>? = null,

    val errorMessage: String? = null,
    val toastMessage: String? = null
)
