package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Holds the required list of probe targets for a batch status query.
 */
data class GetProbeTargetStatusBatchRequest(
    /**
     * 待查询的目标列表
     */
    @Json(name = "targets") val targets: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput>
)
