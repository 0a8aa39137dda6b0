/*
 * Moshi-bound JSON model of an event's primary object; its id and type are both nullable and
 * default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventPrimaryObject(
    @Json(name = "objectId")
    val objectId: String? = null,
    @Json(name = "objectType")
    val objectType: String? = null
)
