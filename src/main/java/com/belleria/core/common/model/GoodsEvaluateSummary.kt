/*
 * Holds a total and good, medium and bad counts, each defaulting to zero.
 */
package com.belleria.core.common.model

data class GoodsEvaluateSummary(
    val totalCount: Int = 0,
    val goodCount: Int = 0,
    val mediumCount: Int = 0,
    val badCount: Int = 0
)
