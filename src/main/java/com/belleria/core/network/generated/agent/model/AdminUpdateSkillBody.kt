/*
 * Carries a required skillContent and an optional skillID for a skill update.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class AdminUpdateSkillBody(
    @Json(name = "skillContent") val skillContent: String,
    @Json(name = "skillID") val skillID: Long? = null
)
