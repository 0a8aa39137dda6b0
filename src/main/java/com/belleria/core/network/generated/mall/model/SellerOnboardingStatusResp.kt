/*
 * Reports seller onboarding and account state as integer codes, each paired with a description
 * string.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * All fields are nullable with null defaults, and agreementSigningUrl and failedRemark are plain
 * strings.
 */
data class SellerOnboardingStatusResp(
    @Json(name = "status") val status: Int? = null,
    @Json(name = "statusDesc") val statusDesc: String? = null,
    @Json(name = "accountStatus") val accountStatus: Int? = null,
    @Json(name = "accountStatusDesc") val accountStatusDesc: String? = null,
    @Json(name = "agreementSigningUrl") val agreementSigningUrl: String? = null,
    @Json(name = "failedRemark") val failedRemark: String? = null
)
