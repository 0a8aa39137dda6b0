/*
 * Holds a snapshot of lifecycle metrics that Moshi maps to and from JSON, with each property bound
 * to its key by @Json. Counts are Long and rates are Double; every field is nullable and defaults
 * to null, so a missing key leaves that field null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Rates are stored as received; nothing here derives them from the counts or checks them against
 * one another.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventMetricsSnapshotLifecycle(
    @Json(name = "acceptanceRate")
    val acceptanceRate: kotlin.Double? = null, 

    @Json(name = "accepted")
    val accepted: kotlin.Long? = null, 

    @Json(name = "applyRate")
    val applyRate: kotlin.Double? = null, 

    @Json(name = "candidateApplied")
    val candidateApplied: kotlin.Long? = null, 

    @Json(name = "completionRate")
    val completionRate: kotlin.Double? = null, 

    @Json(name = "declined")
    val declined: kotlin.Long? = null, 

    @Json(name = "dismissed")
    val dismissed: kotlin.Long? = null, 

    @Json(name = "failureRate")
    val failureRate: kotlin.Double? = null, 

    @Json(name = "shown")
    val shown: kotlin.Long? = null, 

    @Json(name = "taskCompleted")
    val taskCompleted: kotlin.Long? = null, 

    @Json(name = "taskFailed")
    val taskFailed: kotlin.Long? = null, 

    @Json(name = "taskStarted")
    val taskStarted: kotlin.Long? = null, 

)
