/*
 * Carries a callback report on a task run. runID and status must always be given. Artifacts,
 * deliverable, error, finish time, metrics and the related dispatch, owner, provider and task IDs
 * default to null and may be left out.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Decoding finishedAt needs an OffsetDateTime adapter added to Moshi, and metrics values decode to
 * Moshi's default types, such as Double for numbers.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderCallbackTaskRunCallbackRequest (
    @Json(name = "runID")
    val runID: kotlin.String,
    @Json(name = "status")
    val status: kotlin.String,
    @Json(name = "artifacts")
    val artifacts: kotlin.collections.List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderCallbackTaskArtifact>? = null,
    @Json(name = "deliverable")
    val deliverable: kotlin.String? = null,
    @Json(name = "dispatchID")
    val dispatchID: kotlin.String? = null,
    @Json(name = "error")
    val error: kotlin.String? = null,
    @Json(name = "finishedAt")
    val finishedAt: java.time.OffsetDateTime? = null,
    @Json(name = "metrics")
    val metrics: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null,
    @Json(name = "ownerMemberID")
    val ownerMemberID: kotlin.String? = null,
    @Json(name = "providerID")
    val providerID: kotlin.String? = null,
    @Json(name = "taskID")
    val taskID: kotlin.String? = null
)
