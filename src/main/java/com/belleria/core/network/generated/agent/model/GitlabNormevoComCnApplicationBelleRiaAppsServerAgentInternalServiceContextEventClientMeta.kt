/*
 * Holds client metadata that Moshi maps to and from JSON by the @Json names, with every field
 * optional.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so an empty JSON object still builds an instance; attributes only
 * holds string values, and capturedAt and foregroundSessionGeneration are read as Long.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventClientMeta(
    @Json(name = "appVersion") val appVersion: String? = null,
    @Json(name = "attributes") val attributes: Map<String, String>? = null,
    @Json(name = "capturedAt") val capturedAt: Long? = null,
    @Json(name = "clientInstanceId") val clientInstanceId: String? = null,
    @Json(name = "foregroundSessionGeneration") val foregroundSessionGeneration: Long? = null,
    @Json(name = "foregroundSessionId") val foregroundSessionId: String? = null,
    @Json(name = "platform") val platform: String? = null,
    @Json(name = "triggerKey") val triggerKey: String? = null,
    @Json(name = "triggerSource") val triggerSource: String? = null,
)
