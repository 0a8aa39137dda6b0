/*
 * Immutable snapshot of an engagement list screen; the defaults mean an empty list, no load in
 * progress, no error, and more pages assumed available.
 */
package com.belleria.feature.profile.ui.engagement

import com.belleria.core.network.api.SenseNetSignalDto

data class MyEngagementSignalsUiState(
    val items: List<SenseNetSignalDto> = emptyList(),
    val isInitialLoading: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
)
