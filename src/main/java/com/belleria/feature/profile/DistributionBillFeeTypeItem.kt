/*
 * Amounts for one distribution bill fee type; every field defaults to zero.
 */
package com.belleria.feature.profile

data class DistributionBillFeeTypeItem(
    val feeType: Int = 0,
    val feeAmount: Double = 0.0,
    val actualAmount: Double = 0.0,
    val amount: Double = 0.0,
    val taxAmount: Double = 0.0
)
