/*
 * Ranking entry with id, title, optional image, order count, and amount, commission and quantity
 * totals that default to zero.
 */
package com.belleria.feature.profile

data class DistributionRankingItem(
    val id: String,
    val title: String,
    val imageUrl: String? = null,
    val orderCount: Int = 0,
    val totalAmount: Double = 0.0,
    val commissionAmount: Double = 0.0,
    val totalQuantity: Double = 0.0
)
