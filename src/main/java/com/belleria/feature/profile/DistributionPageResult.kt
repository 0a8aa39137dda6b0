/*
 * Wraps one page of items with a total count and a more-pages flag.
 */
package com.belleria.feature.profile

data class DistributionPageResult<T>(
    val items: List<T> = emptyList(),
    val totalNum: Int = 0,
    val hasMore: Boolean = false
)
