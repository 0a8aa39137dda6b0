package com.belleria.feature.order.ui.store

/**
 * Today's write-off count and amount, each defaulting to zero.
 */
data class StoreVerifyStats(
    val todayWriteOffCount: Int = 0,
    val todayWriteOffAmount: Double = 0.0
)
