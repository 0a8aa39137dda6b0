/*
 * Screen state for the life feed: loaded items, a loading flag and an optional error message.
 */
package com.belleria.feature.life

import com.belleria.core.network.api.ContentDto

data class LifeUiState(
    val contents: List<ContentDto> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
