/*
 * Holds one immutable snapshot of the goods search screen state; the defaults describe an idle
 * screen with no keyword, results, hot keys, history or error.
 */
package com.belleria.app.ui.explore

import com.belleria.core.common.model.GoodsItem

data class GoodsSearchUiState(
    val keyword: String = "",
    val loading: Boolean = false,
    val items: List<GoodsItem> = emptyList(),
    val hotKeys: List<String> = emptyList(),
    val history: List<String> = emptyList(),
    val hasMore: Boolean = false,
    val loadingMore: Boolean = false,
    val errorMessage: String? = null,
    val isQuickSearching: Boolean = false
)
