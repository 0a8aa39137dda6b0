/*
 * Draft bounty from explore, with optional description, location display name and an integer
 * suggested amount.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetExploreBountyDraftDto(
    @Json(name = "description") val description: String? = null,
    @Json(name = "locationDisplayName") val locationDisplayName: String? = null,
    @Json(name = "suggestedAmount") val suggestedAmount: Int? = null
)
