/*
 * Moshi maps the delivery's navigationTarget object onto this class.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Both properties are non-null without defaults, so both keys are required.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDeliveryNavigationTarget (

    @Json(name = "params")
    val params: kotlin.collections.Map<kotlin.String, kotlin.String>,

    @Json(name = "routeId")
    val routeId: kotlin.String

)
