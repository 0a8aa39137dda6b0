/*
 * Holds one snapshot of event metrics that Moshi reads from and writes to JSON, where each
 * property's JSON key matches the name given in its @Json annotation. Three fields are always
 * present: a day string and two Long totals. All other fields are optional: they are maps from a
 * String key to a Long count, maps to lifecycle stats, or two nested objects.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Under Moshi's Kotlin adapters, if day, decisionTotal or feedbackTotal is missing or null in the
 * JSON, parsing fails, because these fields are non-null and have no default. Any other absent key
 * becomes null rather than an empty map, so readers must null-check before they look up a count.
 * As a data class, two snapshots with equal fields compare equal, and copy can change single
 * fields.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventMetricsSnapshot (

    @Json(name = "day")
    val day: kotlin.String,

    @Json(name = "decisionTotal")
    val decisionTotal: kotlin.Long,

    @Json(name = "feedbackTotal")
    val feedbackTotal: kotlin.Long,

    @Json(name = "decisions")
    val decisions: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "feedbackActions")
    val feedbackActions: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "feedbackPolicies")
    val feedbackPolicies: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "feedbackScenarios")
    val feedbackScenarios: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "feedbackTasks")
    val feedbackTasks: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "lifecycle")
    val lifecycle: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventMetricsSnapshotLifecycle? = null,

    @Json(name = "pages")
    val pages: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "scenarioDecisions")
    val scenarioDecisions: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "scenarioLifecycle")
    val scenarioLifecycle: kotlin.collections.Map<kotlin.String, GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventLifecycleStats>? = null,

    @Json(name = "scenarios")
    val scenarios: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "suppressedReasons")
    val suppressedReasons: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "taskLifecycle")
    val taskLifecycle: kotlin.collections.Map<kotlin.String, GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventLifecycleStats>? = null,

    @Json(name = "tasks")
    val tasks: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null,

    @Json(name = "valueScore")
    val valueScore: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventMetricsSnapshotValueScore? = null

)
