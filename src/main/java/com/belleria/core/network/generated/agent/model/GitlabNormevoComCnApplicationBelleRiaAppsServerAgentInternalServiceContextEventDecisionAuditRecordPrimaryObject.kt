/*
 * Holds an object's id and type, which Moshi maps from JSON keys of the same names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Both fields are optional and default to null.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordPrimaryObject(
    @Json(name = "objectId")
    val objectId: String? = null,
    @Json(name = "objectType")
    val objectType: String? = null,
)
