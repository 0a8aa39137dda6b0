/*
 * Carries a set of counts and rates for Moshi to map to and from JSON, one property per key named
 * in its @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The rates are stored as separate Double fields and are not computed from the Long counts here,
 * so nothing in this class keeps them consistent; every field may be null.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventLifecycleStats(
    @Json(name = "acceptanceRate") val acceptanceRate: Double? = null,
    @Json(name = "accepted") val accepted: Long? = null,
    @Json(name = "applyRate") val applyRate: Double? = null,
    @Json(name = "candidateApplied") val candidateApplied: Long? = null,
    @Json(name = "completionRate") val completionRate: Double? = null,
    @Json(name = "declined") val declined: Long? = null,
    @Json(name = "dismissed") val dismissed: Long? = null,
    @Json(name = "failureRate") val failureRate: Double? = null,
    @Json(name = "shown") val shown: Long? = null,
    @Json(name = "taskCompleted") val taskCompleted: Long? = null,
    @Json(name = "taskFailed") val taskFailed: Long? = null,
    @Json(name = "taskStarted") val taskStarted: Long? = null,
)
