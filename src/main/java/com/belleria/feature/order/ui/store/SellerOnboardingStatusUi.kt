/*
 * Seller onboarding status for the UI; every field is nullable.
 */
package com.belleria.feature.order.ui.store

data class SellerOnboardingStatusUi(
    val accountStatus: Int?,
    val failedRemark: String?,
    val agreementSigningUrl: String?,
)
