/*
 * Holds a set of endpoint strings read from JSON through Moshi, whose @Json names match the
 * property names, along with an optional disabled flag, a list of feedback action strings and a
 * list of suppressed-reason catalog entries.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The ten endpoint strings are non-null parameters with no default, so each must be given. The
 * last three default to null, so callers must handle null separately from false or an empty list.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventContextTransportCatalog(
    @Json(name = "commentAgentGenerateEndpoint") val commentAgentGenerateEndpoint: String,
    @Json(name = "commentReplyGenerateEndpoint") val commentReplyGenerateEndpoint: String,
    @Json(name = "commentSuggestionGenerateEndpoint") val commentSuggestionGenerateEndpoint: String,
    @Json(name = "decisionAuditsEndpoint") val decisionAuditsEndpoint: String,
    @Json(name = "decisionMetricsEndpoint") val decisionMetricsEndpoint: String,
    @Json(name = "eventEndpoint") val eventEndpoint: String,
    @Json(name = "feedbackEndpoint") val feedbackEndpoint: String,
    @Json(name = "snapshotEndpoint") val snapshotEndpoint: String,
    @Json(name = "snapshotRequestEndpoint") val snapshotRequestEndpoint: String,
    @Json(name = "taskGenerateEndpoint") val taskGenerateEndpoint: String,
    @Json(name = "eventDisabled") val eventDisabled: Boolean? = null,
    @Json(name = "feedbackActions") val feedbackActions: List<String>? = null,
    @Json(name = "suppressedReasons") val suppressedReasons: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventSuppressedReasonCatalog>? = null,
)
