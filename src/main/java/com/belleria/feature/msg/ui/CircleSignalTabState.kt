/*
 * Immutable state of one paged circle signal list tab.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.CircleSignalListItem

/**
 * The defaults describe an untouched tab: no items, page 1 next, not loading, not initialized and
 * no error.
 */
internal data class CircleSignalTabState(
    val items: List<CircleSignalListItem> = emptyList(),
    val nextPage: Int = 1,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val initialized: Boolean = false,
    val error: String? = null,
)
