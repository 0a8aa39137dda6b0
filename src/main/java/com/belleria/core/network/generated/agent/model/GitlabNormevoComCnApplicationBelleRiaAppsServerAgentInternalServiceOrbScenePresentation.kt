package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * OrbScenePresentation 是场景对应的展示配置。
 */
public data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbScenePresentation(
    @Json(name = "layoutJson") public val layoutJson: Map<String, Any>,
    @Json(name = "style") public val style: String,
)
