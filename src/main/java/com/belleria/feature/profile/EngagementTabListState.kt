/*
 * Holds one engagement tab's list state: loaded signals, first-load and load-more flags, error
 * text, and whether more pages exist.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetSignalDto

data class EngagementTabListState(
    val items: List<SenseNetSignalDto> = emptyList(),
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val hasMore: Boolean = false
)
