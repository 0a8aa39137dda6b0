/*
 * Moshi maps an event delivery JSON object onto this class by the @Json keys, nesting a list of
 * action entries and one navigation target typed by the sibling classes.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so any key may be absent.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDelivery (

    @Json(name = "actionId")
    val actionId: kotlin.String? = null,

    @Json(name = "actions")
    val actions: kotlin.collections.List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDeliveryAction>? = null,

    @Json(name = "channel")
    val channel: kotlin.String? = null,

    @Json(name = "displayDurationMs")
    val displayDurationMs: kotlin.Long? = null,

    @Json(name = "navigationTarget")
    val navigationTarget: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDeliveryNavigationTarget? = null,

    @Json(name = "speechSummary")
    val speechSummary: kotlin.String? = null,

    @Json(name = "text")
    val text: kotlin.String? = null

)
