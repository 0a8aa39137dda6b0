/*
 * Moshi-mapped payload that reports the outcome of a task run. Only status is required; every
 * other field defaults to null when it is not supplied.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * metrics is a map of values typed Any, so its entries hold whatever types the JSON adapter
 * produces when it parses them.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolTaskRunCallbackRequest(
    @Json(name = "status")
    val status: String,
    @Json(name = "artifacts")
    val artifacts: List<String>? = null,
    @Json(name = "deliverable")
    val deliverable: String? = null,
    @Json(name = "dispatchID")
    val dispatchID: String? = null,
    @Json(name = "error")
    val error: String? = null,
    @Json(name = "metrics")
    val metrics: Map<String, Any>? = null,
    @Json(name = "runID")
    val runID: String? = null
)
