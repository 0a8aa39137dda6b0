/*
 * Moshi data class for one delivery in a context-event evaluate response. It carries text, a
 * speech summary, a channel, a display duration in ms, follow-up actions and a navigation target,
 * each read from the JSON key named in its @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null, so callers must null-check each field before use.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponseDelivery(
    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "actions")
    val actions: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDeliveryAction>? = null,
    @Json(name = "channel")
    val channel: String? = null,
    @Json(name = "displayDurationMs")
    val displayDurationMs: Long? = null,
    @Json(name = "navigationTarget")
    val navigationTarget: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDeliveryNavigationTarget? = null,
    @Json(name = "speechSummary")
    val speechSummary: String? = null,
    @Json(name = "text")
    val text: String? = null,
)
