/*
 * Holds screen state for a keyword-driven, paged goods list. It starts in loading on page 1 with
 * hasMore true and no error.
 */
package com.belleria.feature.goods

import com.belleria.core.common.model.GoodsItem

data class GoodsSwiperUiState(
    val loading: Boolean = true,
    val items: List<GoodsItem> = emptyList(),
    val keyword: String = "酒",
    val page: Int = 1,
    val hasMore: Boolean = true,
    val loadingMore: Boolean = false,
    val errorMessage: String? = null
)
