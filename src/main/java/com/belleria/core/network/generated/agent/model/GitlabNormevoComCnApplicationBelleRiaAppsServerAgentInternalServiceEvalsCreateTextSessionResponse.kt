/*
 * Moshi-mapped pair of string IDs, memberID and sessionID.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Both fields are non-null with no defaults, so both must be supplied.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceEvalsCreateTextSessionResponse(
    @Json(name = "memberID")
    val memberID: kotlin.String,

    @Json(name = "sessionID")
    val sessionID: kotlin.String
)
