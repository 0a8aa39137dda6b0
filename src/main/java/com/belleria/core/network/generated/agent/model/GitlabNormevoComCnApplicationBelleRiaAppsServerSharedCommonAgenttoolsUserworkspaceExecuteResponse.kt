/*
 * Holds the reply to an execute request: the output text and a required status, which is one of
 * four lowercase names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * taskDeliverable is the only optional field here and defaults to null.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonAgenttoolsUserworkspaceExecuteResponse(
    @Json(name = "output")
    val output: kotlin.String,
    @Json(name = "status")
    val status: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonAgenttoolsResultStatus,
    @Json(name = "taskDeliverable")
    val taskDeliverable: kotlin.Boolean? = null
)
