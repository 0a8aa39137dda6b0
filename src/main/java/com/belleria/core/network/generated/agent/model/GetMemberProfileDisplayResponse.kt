/*
 * Reports a found flag and a nullable profile that defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetMemberProfileDisplayResponse(
    @Json(name = "found") val found: Boolean,
    @Json(name = "profile") val profile: GetMemberProfileDisplayResponseProfile? = null
)
