/*
 * Wraps one skill identifier, which, unlike the other reference wrappers here, is a Long.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsRefSkillID(

    @Json(name = "skillID")
    val skillID: kotlin.Long
)
