/*
 * Holds profile totals and membership fields, defaulting to zero counts and null text when data is
 * absent.
 */
package com.belleria.feature.profile

data class ProfileAggregateData(
    val redEnvelopeAmount: Int = 0,
    val couponCount: Int = 0,
    val jiaoziBalance: Int = 0,
    val jiaoziTotalIncome: Int = 0,
    val jiaoziTotalExpense: Int = 0,
    val jiaoziFrozenBalance: Int = 0,
    val inviteCode: String? = null,
    val memberNo: String? = null,
    val memberExpireTime: String? = null,
    val memberIsValid: Boolean? = null
)
