/*
 * Carries a Moshi-mapped JSON record of ten required endpoint strings, plus an optional event
 * flag, a list of feedback action strings and a list of suppressed-reason catalog entries.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventCapabilityCatalogTransport (
    @Json(name = "commentAgentGenerateEndpoint") val commentAgentGenerateEndpoint: kotlin.String,
    @Json(name = "commentReplyGenerateEndpoint") val commentReplyGenerateEndpoint: kotlin.String,
    @Json(name = "commentSuggestionGenerateEndpoint") val commentSuggestionGenerateEndpoint: kotlin.String,
    @Json(name = "decisionAuditsEndpoint") val decisionAuditsEndpoint: kotlin.String,
    @Json(name = "decisionMetricsEndpoint") val decisionMetricsEndpoint: kotlin.String,
    @Json(name = "eventEndpoint") val eventEndpoint: kotlin.String,
    @Json(name = "feedbackEndpoint") val feedbackEndpoint: kotlin.String,
    @Json(name = "snapshotEndpoint") val snapshotEndpoint: kotlin.String,
    @Json(name = "snapshotRequestEndpoint") val snapshotRequestEndpoint: kotlin.String,
    @Json(name = "taskGenerateEndpoint") val taskGenerateEndpoint: kotlin.String,
    @Json(name = "eventDisabled") val eventDisabled: kotlin.Boolean? = null,
    @Json(name = "feedbackActions") val feedbackActions: kotlin.collections.List<kotlin.String>? = null,
    @Json(name = "suppressedReasons") val suppressedReasons: kotlin.collections.List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventSuppressedReasonCatalog>? = null
)
