package com.belleria.feature.lumi.ui

/**
 * Holds total activity counts per tab, both zero until set.
 */
data class MyActivityStatistics(
    val createdTotalCount: Int = 0,
    val joinedTotalCount: Int = 0,
)
