/*
 * Holds one labeled chart point; every count and amount defaults to zero.
 */
package com.belleria.feature.profile

data class DistributionChartPoint(
    val label: String,
    val orderCount: Int = 0,
    val totalAmount: Double = 0.0,
    val newAddCount: Int = 0,
    val clickCount: Int = 0
)
