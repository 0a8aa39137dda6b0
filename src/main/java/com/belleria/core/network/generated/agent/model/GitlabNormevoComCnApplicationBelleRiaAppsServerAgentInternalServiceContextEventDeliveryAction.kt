/*
 * Moshi maps one entry of the delivery's actions array onto this class.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * actionId and label are required non-null; countdownSeconds and role may be absent.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDeliveryAction (

    @Json(name = "actionId")
    val actionId: kotlin.String,

    @Json(name = "label")
    val label: kotlin.String,

    @Json(name = "countdownSeconds")
    val countdownSeconds: kotlin.Int? = null,

    @Json(name = "role")
    val role: kotlin.String? = null

)
