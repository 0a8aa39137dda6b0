/*
 * Holds the return detail screen's state; it starts loading, with no detail and no error.
 */
package com.belleria.app.ui.order

import com.belleria.core.network.api.ReturnGoodsDetailDto

data class ReturnGoodsDetailUiState(
    val loading: Boolean = true,
    val detail: ReturnGoodsDetailDto? = null,
    val error: String? = null
)
