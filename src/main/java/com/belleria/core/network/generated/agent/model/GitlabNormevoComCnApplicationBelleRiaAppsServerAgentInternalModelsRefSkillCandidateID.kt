/*
 * Wraps one skill candidate identifier, read and written as the string candidateID.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsRefSkillCandidateID(

    @Json(name = "candidateID")
    val candidateID: kotlin.String
)
