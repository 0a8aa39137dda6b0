/*
 * Describes one product line of a bill order; only productName lacks a default.
 */
package com.belleria.feature.profile

data class DistributionBillProductItem(
    val productName: String,
    val imageUrl: String? = null,
    val quantity: Int = 0,
    val commissionAmount: Double = 0.0,
    val transactionType: Int = 1
)
