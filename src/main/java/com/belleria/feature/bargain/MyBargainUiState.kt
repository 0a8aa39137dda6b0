/*
 * Immutable snapshot of the bargain list screen: items, total count, loading flag and error
 * message.
 */
package com.belleria.feature.bargain

import com.belleria.core.network.api.MyBargainDto

data class MyBargainUiState(
    val bargains: List<MyBargainDto> = emptyList(),
    val totalCount: Int = 0,
    val isLoading: Boolean = false,
    val error: String? = null,
)
