/*
 * Reads a policy version and whether user consent is required, both non-null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetAIThirdPartyConsentResponse(
    @Json(name = "policyVersion")
    val policyVersion: Int,
    @Json(name = "requireUserConsent")
    val requireUserConsent: Boolean
)
