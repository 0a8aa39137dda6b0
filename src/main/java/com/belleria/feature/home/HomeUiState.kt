/*
 * Home screen state whose defaults, loading with empty lists, are what HomeViewModel shows before
 * its fetch ends.
 */
package com.belleria.feature.home

import com.belleria.core.common.model.GoodsItem

data class HomeUiState(
    val loading: Boolean = true,
    val items: List<GoodsItem> = emptyList(),
    val banners: List<String> = emptyList(),
    val categories: List<String> = emptyList()
)
