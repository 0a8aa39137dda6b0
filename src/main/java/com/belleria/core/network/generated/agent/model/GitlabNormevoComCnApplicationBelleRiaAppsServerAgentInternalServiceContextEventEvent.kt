/*
 * Moshi data class for one context event, with an optional ID and occurrence time.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only eventType must be present, since it is non-null with no default.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvent(
    @Json(name = "eventType")
    val eventType: String,
    @Json(name = "eventId")
    val eventId: String? = null,
    @Json(name = "occurredAt")
    val occurredAt: Long? = null,
)
