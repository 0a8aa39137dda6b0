/*
 * Holds three optional JSON values, appVersion, platform and capturedAt, each defaulting to null
 * so an instance can be built with no arguments.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextSnapshotClientMeta(
    @Json(name = "appVersion")
    val appVersion: String? = null,
    @Json(name = "capturedAt")
    val capturedAt: Long? = null,
    @Json(name = "platform")
    val platform: String? = null,
)
