/*
 * Carries the non-null list of probe targets whose statuses are queried in one batch.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetProbeTargetStatusBatchBody(
    /**
     * 待查询的目标列表
     */
    @Json(name = "targets") val targets: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput>
)
