package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * OrbSceneConfigsResponse 是远程场景配置快照响应。
 */
public data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneConfigsResponse(
    @Json(name = "etag") public val etag: String,
    @Json(name = "scenes") public val scenes: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneConfigItem>,
    @Json(name = "ttlSec") public val ttlSec: Int,
    @Json(name = "version") public val version: Long,
)
