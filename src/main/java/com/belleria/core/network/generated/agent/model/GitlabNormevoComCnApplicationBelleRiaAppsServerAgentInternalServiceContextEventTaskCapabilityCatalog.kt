/*
 * Holds a task type's capability data as a JSON object mapped by Moshi, where each @Json
 * annotation fixes the wire key independently of the Kotlin property name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only generateEndpointSupported and taskType lack defaults and must be passed; every other field,
 * lists included, may be null rather than empty.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventTaskCapabilityCatalog(
    @Json(name = "generateEndpointSupported")
    val generateEndpointSupported: Boolean,
    @Json(name = "taskType")
    val taskType: String,
    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "deliveryPolicy")
    val deliveryPolicy: String? = null,
    @Json(name = "executionHandler")
    val executionHandler: String? = null,
    @Json(name = "explicitExecutionHandler")
    val explicitExecutionHandler: String? = null,
    @Json(name = "generateEndpoint")
    val generateEndpoint: String? = null,
    @Json(name = "proactiveExecutionHandler")
    val proactiveExecutionHandler: String? = null,
    @Json(name = "requiredContext")
    val requiredContext: List<String>? = null,
    @Json(name = "supportedPages")
    val supportedPages: List<String>? = null,
    @Json(name = "triggerModes")
    val triggerModes: List<String>? = null,
)
