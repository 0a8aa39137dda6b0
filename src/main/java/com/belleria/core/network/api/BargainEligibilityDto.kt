/*
 * Holds the answer from checkBargainEligibility: an overall eligible flag and a reason, plus
 * stock, activity and purchase-limit details and any current session.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class BargainEligibilityDto(
    @Json(name = "eligible") val eligible: Boolean? = null,
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "currentSession") val currentSession: BargainSessionDto? = null,
    @Json(name = "stockAvailable") val stockAvailable: Boolean? = null,
    @Json(name = "activityValid") val activityValid: Boolean? = null,
    @Json(name = "remainingPurchaseLimit") val remainingPurchaseLimit: Int? = null
)
