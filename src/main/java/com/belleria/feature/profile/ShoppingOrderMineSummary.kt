/*
 * Total and pending counts, each zero unless supplied.
 */
package com.belleria.feature.profile

data class ShoppingOrderMineSummary(
    val totalCount: Int = 0,
    val pendingCount: Int = 0,
)
