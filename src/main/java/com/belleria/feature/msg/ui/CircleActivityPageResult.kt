package com.belleria.feature.msg.ui

import com.belleria.feature.msg.CircleDetailActivityListItem

/**
 * One page of a circle's activities: the rows, the page to ask for next and whether more exist.
 */
data class CircleActivityPageResult(
    val items: List<CircleDetailActivityListItem>,
    val nextPage: Int,
    val hasMore: Boolean,
)
