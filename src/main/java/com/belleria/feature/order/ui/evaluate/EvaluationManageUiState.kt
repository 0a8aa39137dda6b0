/*
 * Screen state: waiting and completed evaluations, a loading flag and an optional error message,
 * which default to empty lists, false and null.
 */
package com.belleria.feature.order.ui.evaluate

import com.belleria.core.network.api.CompleteEvaluationItemDto
import com.belleria.core.network.api.WaitEvaluationItemDto

data class EvaluationManageUiState(
    val waitList: List<WaitEvaluationItemDto> = emptyList(),
    val completeList: List<CompleteEvaluationItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
