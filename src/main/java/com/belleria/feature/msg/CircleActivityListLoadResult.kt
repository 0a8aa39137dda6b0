/*
 * Result of one activity-list load: an optional featured item, list rows and paging flags.
 */
package com.belleria.feature.msg

data class CircleActivityListLoadResult(
    val featuredRunning: CircleDetailActivityListItem?,
    val listItems: List<CircleDetailActivityListItem>,
    val hasMore: Boolean,
    val totalInPage: Int,
)
