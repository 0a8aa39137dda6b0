/*
 * One page of signal items, with the page number to request next and a flag for whether more pages
 * exist.
 */
package com.belleria.feature.msg

data class CircleSignalListLoadResult(
    val items: List<CircleSignalListItem> = emptyList(),
    val nextPage: Int = 1,
    val hasMore: Boolean = false
)
