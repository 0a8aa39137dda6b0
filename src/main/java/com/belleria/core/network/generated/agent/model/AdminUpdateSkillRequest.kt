/*
 * Request form of a skill update, where skillContent is required and skillID defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class AdminUpdateSkillRequest(
    @Json(name = "skillContent") val skillContent: String,
    @Json(name = "skillID") val skillID: Long? = null
)
