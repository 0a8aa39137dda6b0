/*
 * Holds the evaluation screen state; a fresh value starts out loading page 1, with more pages
 * assumed and no error or items.
 */
package com.belleria.feature.goods

import com.belleria.core.common.model.GoodsEvaluateItem
import com.belleria.core.common.model.GoodsEvaluateSummary

data class GoodsEvaluateUiState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val summary: GoodsEvaluateSummary = GoodsEvaluateSummary(),
    val list: List<GoodsEvaluateItem> = emptyList(),
    val currentAction: Int = 0,
    val page: Int = 1,
    val hasMore: Boolean = true,
)
