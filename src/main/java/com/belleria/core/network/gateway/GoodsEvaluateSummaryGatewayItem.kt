/*
 * Four counts, each defaulting to zero, so a no-argument instance is valid.
 */
package com.belleria.core.network.gateway

data class GoodsEvaluateSummaryGatewayItem(
    val totalCount: Int = 0,
    val goodCount: Int = 0,
    val mediumCount: Int = 0,
    val badCount: Int = 0,
)
