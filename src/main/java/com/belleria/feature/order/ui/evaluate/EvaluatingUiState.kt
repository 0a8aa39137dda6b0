/*
 * Defaults describe an idle screen: no product loaded, not loading, not yet submitted, and no
 * error.
 */
package com.belleria.feature.order.ui.evaluate

import com.belleria.core.network.api.EvaluationProductDto

data class EvaluatingUiState(
    val productDetail: EvaluationProductDto? = null,
    val isLoading: Boolean = false,
    val submitSuccess: Boolean = false,
    val error: String? = null,
)
