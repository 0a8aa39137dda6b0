/*
 * Holds the reply to a run callback: whether it was accepted, plus the run ID and status, all
 * required with no defaults.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderCallbackTaskRunCallbackResponse (
    @Json(name = "accepted")
    val accepted: kotlin.Boolean,
    @Json(name = "runID")
    val runID: kotlin.String,
    @Json(name = "status")
    val status: kotlin.String
)
