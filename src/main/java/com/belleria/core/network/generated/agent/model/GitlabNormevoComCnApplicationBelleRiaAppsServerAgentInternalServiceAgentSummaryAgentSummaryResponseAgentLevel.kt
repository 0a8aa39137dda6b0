/*
 * Carries the agent's level figures as four required integers, each bound by @Json to the key with
 * the same name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseAgentLevel(
    @Json(name = "level")
    val level: Int,
    @Json(name = "levelProgress")
    val levelProgress: Int,
    @Json(name = "xpInLevel")
    val xpInLevel: Int,
    @Json(name = "xpToNextLevel")
    val xpToNextLevel: Int,
)
