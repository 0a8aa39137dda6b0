/*
 * Holds paged activity-list state: loaded items, the next page number (starting at 1), a
 * more-pages flag, and loading, initialized and error status.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.CircleDetailActivityListItem

internal data class CircleActivityTabState(
    val items: List<CircleDetailActivityListItem> = emptyList(),
    val nextPage: Int = 1,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val initialized: Boolean = false,
    val error: String? = null,
)
