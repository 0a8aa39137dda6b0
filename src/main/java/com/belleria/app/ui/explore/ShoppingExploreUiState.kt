/*
 * Immutable state of the shopping explore screen: load flags, category tree and selections, an
 * optional search keyword, the paged goods list and error text.
 */
package com.belleria.app.ui.explore

import com.belleria.core.common.model.GoodsItem

data class ShoppingExploreUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val categories: List<ShoppingCategory> = emptyList(),
    val selectedTopCategoryId: String? = null,
    val selectedSubCategoryId: String? = null,
    val quickSearchKeyword: String? = null,
    val items: List<GoodsItem> = emptyList(),
    val hasMore: Boolean = true,
    val loadingMore: Boolean = false,
    val errorMessage: String? = null,
    val isQuickSearching: Boolean = false
)
