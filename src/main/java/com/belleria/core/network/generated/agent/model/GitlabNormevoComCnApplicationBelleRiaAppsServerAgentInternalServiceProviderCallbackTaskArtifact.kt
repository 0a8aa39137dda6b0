package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * TaskArtifact 是 Agent 任务输出契约。
 */
public data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderCallbackTaskArtifact(
    @Json(name = "artifactID") public val artifactID: String? = null,
    @Json(name = "content") public val content: String? = null,
    @Json(name = "key") public val key: String? = null,
    @Json(name = "metadata") public val metadata: Map<String, Any?>? = null,
    @Json(name = "summary") public val summary: String? = null,
    @Json(name = "title") public val title: String? = null,
    @Json(name = "type") public val type: String? = null,
)
